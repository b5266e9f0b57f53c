package com.privilin.payPlugin.utils;

import android.content.Context;
import android.os.Environment;

import com.privilin.loginplugin.algorithm.base64.Base64Encoder;
import com.privilin.loginplugin.protocols.ZHProtocol_Analysis;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.Thread.UncaughtExceptionHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：记录未捕获的异常
 *
 */
public final class CrashHandler implements UncaughtExceptionHandler{
	
	/**单例*/
	private static CrashHandler instance;
	
	/**系统默认的异常处理器*/
	private UncaughtExceptionHandler defaultHandler;

	/**上报崩溃日志的协议，init时创建*/
	private static ZHProtocol_Analysis analysis;
	
	private CrashHandler(){
		/*存放log文件的路径*/
		String fileName = Environment.getExternalStorageDirectory() + File.separator + "hm";
	}
	
	/**
	 * 记录异常
	 * @param t
	 * 	需要记录的异常
	 */
	private final static boolean logException(Throwable t){
		// Prints the trace and then each nested cause into one string, base64-encodes it under the
		// "log" key and hands it to the crash-log protocol. Returns false in every case.
		if(t!=null){
			StringBuffer sb = new StringBuffer();
			StringWriter stringWritter = new StringWriter();
			PrintWriter printWriter = new PrintWriter(stringWritter);
			
			t.printStackTrace(printWriter);
			/*拿出异常的原因*/
			Throwable cause = t.getCause();
			while(cause !=null){
				cause.printStackTrace(printWriter);
				cause = cause.getCause();
			}
			printWriter.close();
			String result = stringWritter.toString();
			sb.append(result);
			
			JSONObject obj = new JSONObject();
			try {
				obj.put("log", new Base64Encoder().encode(result.getBytes()));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The upload runs on the protocol's own thread; wait up to 3 seconds for it before the
			// process ends.
			if (analysis != null && analysis.execute(obj)) {
				for (int i = 0; i < 30 && analysis.isRunning(); i++) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						break;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Created on the first call and reused afterwards.
	 */
	public static CrashHandler getInstance(){
		if(instance == null){
			instance = new CrashHandler();
		}
		return instance;
	}
	
	/***
	 * 初始化设置CrashHandler
	 * @param context
	 * 	应用程序上下文
	 */
	public final void init(Context context){
		// Saves the previous default handler before replacing it, so every crash can still be
		// passed on to it.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
		analysis = new ZHProtocol_Analysis(context);
	}

	@Override
	public final void uncaughtException(Thread thread, Throwable ex) {
		logException(ex);
		// When a previous handler exists it decides how the process ends. Otherwise this waits 3
		// seconds, kills the process, and exits with code 10.
		if(defaultHandler != null){
			defaultHandler.uncaughtException(thread, ex);
		}else{
			 //Sleep一下后结束程序  
			try {  
	            Thread.sleep(3000);  
	        } catch (InterruptedException e) {  
	        	
	        }  
	          
	        android.os.Process.killProcess(android.os.Process.myPid());    
	        System.exit(10);  
		}
		
	}

}
