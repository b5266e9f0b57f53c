package com.privilin.loginplugin.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.privilin.lib.Utils.AsyncTask;
import com.privilin.lib.Utils.AsyncTask.EStatus;
import com.privilin.lib.Utils.TaskListener;
import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.bean.VoucherPageResult;
import com.privilin.loginplugin.callback.OnGetVoucherTotalNumListener;
import com.privilin.loginplugin.callback.OnGetVouchersListener;
import com.privilin.loginplugin.error.ErrorCodes;
import com.privilin.loginplugin.error.ErrorMessages;
import com.privilin.loginplugin.protocols.VoucherListProtocol;
import com.privilin.loginplugin.protocols.VoucherTotalProtocol;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Loads one page of a voucher list, or the voucher count, and tells the registered listeners on
 * the main thread. Listeners are cleared after each result, so every request passes its listener
 * again.
 */
public final class VoucherLoader implements TaskListener, Handler.Callback {
	// 代金券列表协议
	private VoucherListProtocol listProtocol;
	// 代金券总数量协议
	private VoucherTotalProtocol totalProtocol;
	// 列表回调
	private Vector listListeners;
	// 总数回调
	private Vector totalListeners;
	// 返回handler
	private Handler handler;

	// 构造函数
	public VoucherLoader(Context context) {
		listListeners = new Vector();
		totalListeners = new Vector();
		listProtocol = new VoucherListProtocol(context);
		listProtocol.addListener(this);
		totalProtocol = new VoucherTotalProtocol(context);
		totalProtocol.addListener(this);
		// Bound to the main looper, so callbacks arrive there after the caller's current method
		// has returned.
		handler = new Handler(context.getMainLooper(), this);
	}

	// 获取代金券列表，页码、查询类型和代金券类型取自voucher
	public final void getVouchers(OnGetVouchersListener listener, VoucherBean voucher) {
		if (listener != null && !listListeners.contains(listener)) {
			listListeners.add(listener);
		}
		// 状态为-2时直接通知失败
		if (LoginManager.getInstance().getStatus() == -2) {
			handler.sendMessage(handler.obtainMessage(105, notInitError()));
			return;
		}
		// The callers read the page they asked for last, so a request still running gives way
		// to the new one and its result is dropped.
		if (listProtocol.isRunning()) {
			listProtocol.stop();
		}
		HashMap params = new HashMap();
		params.put("appInfo", LoginManager.getInstance().getLoginConfig());
		params.put("voucher", voucher);
		listProtocol.execute(params);
	}

	// 同getVouchers
	public final void requestVouchers(OnGetVouchersListener listener, VoucherBean voucher) {
		getVouchers(listener, voucher);
	}

	// 移除监听
	public final void removeListener(OnGetVouchersListener listener) {
		listListeners.remove(listener);
	}

	// 获取代金券总数量
	public final void loadVoucherTotalNum(OnGetVoucherTotalNumListener listener, VoucherBean voucher) {
		if (listener != null && !totalListeners.contains(listener)) {
			totalListeners.add(listener);
		}
		if (LoginManager.getInstance().getStatus() == -2) {
			handler.sendMessage(handler.obtainMessage(107, notInitError()));
			return;
		}
		totalProtocol.requestVoucherTotal(voucher);
	}

	private static ZHErrorInfo notInitError() {
		return new ZHErrorInfo(ErrorCodes.CODE_NOT_INIT, ErrorMessages.MESSAGE_LOGIN_FAILED_NOT_INIT);
	}

	@Override
	public final void onStart() {

	}

	@Override
	public final void onStop() {

	}

	// 网络完成后进行处理: 列表 104/105，总数 106/107
	@Override
	public final void onResult(AsyncTask task, TaskResult result) {
		int what;
		if (task == listProtocol) {
			what = 104;
		} else if (task == totalProtocol) {
			what = 106;
		} else {
			return;
		}
		Message msg = new Message();
		if (task.getStatus() == EStatus.OptSuccess) {
			// 列表为VoucherPageResult，总数为String
			msg.what = what;
			msg.obj = result.data;
		} else {
			msg.what = what + 1;
			msg.obj = new ZHErrorInfo(result.code, result.message);
		}
		handler.sendMessage(msg);
	}

	@Override
	public final boolean handleMessage(Message msg) {
		Vector listeners = msg.what < 106 ? listListeners : totalListeners;
		// Copied and cleared first, so a listener may ask again from inside its callback.
		Vector current = new Vector(listeners);
		listeners.removeAllElements();
		Iterator it = current.iterator();
		while (it.hasNext()) {
			Object ln = it.next();
			switch (msg.what) {
			case 104: // 列表成功
				((OnGetVouchersListener) ln).onGetVouchersSuccess((VoucherPageResult) msg.obj);
				break;
			case 105: // 列表失败
				((OnGetVouchersListener) ln).onGetVouchersFailed((ZHErrorInfo) msg.obj);
				break;
			case 106: // 总数成功
				((OnGetVoucherTotalNumListener) ln).onGetVoucherTotalNumSuccess((String) msg.obj);
				break;
			case 107: // 总数失败
				((OnGetVoucherTotalNumListener) ln).onGetVoucherTotalNumFailed((ZHErrorInfo) msg.obj);
				break;
			}
		}
		return true;
	}
}
