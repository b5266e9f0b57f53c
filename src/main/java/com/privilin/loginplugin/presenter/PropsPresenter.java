package com.privilin.loginplugin.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.privilin.lib.Utils.AsyncTask;
import com.privilin.lib.Utils.AsyncTask.EStatus;
import com.privilin.lib.Utils.TaskListener;
import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.callback.OnGetPropsListener;
import com.privilin.loginplugin.error.ErrorCodes;
import com.privilin.loginplugin.error.ErrorMessages;
import com.privilin.loginplugin.protocols.PropsListProtocol;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Loads one page of the user's props and tells the registered listeners on the main thread.
 * Listeners are cleared after each result, so every request passes its listener again.
 */
public final class PropsPresenter implements TaskListener, Handler.Callback {
	// 道具列表协议
	private PropsListProtocol protocol;
	// 回调类
	private Vector<OnGetPropsListener> listeners;
	// 返回handler
	private Handler handler;

	// 构造函数
	public PropsPresenter(Context context) {
		listeners = new Vector<OnGetPropsListener>();
		protocol = new PropsListProtocol(context);
		protocol.addListener(this);
		// Bound to the main looper, so callbacks arrive there after the caller's current method
		// has returned.
		handler = new Handler(context.getMainLooper(), this);
	}

	// 获取道具列表，pageIndex从1开始
	public final void requestProps(OnGetPropsListener listener, int pageIndex, int pageSize) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
		// 状态为-2时直接通知失败
		if (LoginManager.getInstance().getStatus() == -2) {
			handler.sendMessage(handler.obtainMessage(105,
					new ZHErrorInfo(ErrorCodes.CODE_NOT_INIT, ErrorMessages.MESSAGE_LOGIN_FAILED_NOT_INIT)));
			return;
		}
		// The caller reads the page it asked for last, so a request still running gives way to
		// the new one and its result is dropped.
		if (protocol.isRunning()) {
			protocol.stop();
		}
		// PropsListProtocol casts both numbers as Strings.
		HashMap params = new HashMap();
		params.put("appInfo", LoginManager.getInstance().getLoginConfig());
		params.put("pagenum", String.valueOf(pageIndex));
		params.put("limit", String.valueOf(pageSize));
		protocol.execute(params);
	}

	@Override
	public final void onStart() {

	}

	@Override
	public final void onStop() {

	}

	// 网络完成后进行处理
	@Override
	public final void onResult(AsyncTask task, TaskResult result) {
		if (task != protocol) {
			return;
		}
		Message msg = new Message();
		if (protocol.getStatus() == EStatus.OptSuccess) {
			// 成功时为List<PropsInfo>
			msg.what = 104;
			msg.obj = result.data;
		} else {
			msg.what = 105;
			msg.obj = new ZHErrorInfo(result.code, result.message);
		}
		handler.sendMessage(msg);
	}

	@Override
	public final boolean handleMessage(Message msg) {
		// Copied and cleared first, so a listener may ask again from inside its callback.
		Vector<OnGetPropsListener> current = new Vector<OnGetPropsListener>(listeners);
		listeners.removeAllElements();
		Iterator<OnGetPropsListener> it = current.iterator();
		while (it.hasNext()) {
			OnGetPropsListener ln = it.next();
			if (msg.what == 104) {
				ln.onGetPropsSuccess((List) msg.obj);
			} else {
				ln.onGetPropsFailed((ZHErrorInfo) msg.obj);
			}
		}
		return true;
	}
}
