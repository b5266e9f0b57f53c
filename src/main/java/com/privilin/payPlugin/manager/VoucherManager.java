/*
 * Requests a voucher over the network and reports success or failure to listeners on the main
 * thread. fetchVoucher registers with the protocol and adds the listener. It then posts an
 * immediate failure or executes the protocol with the app config and the voucher bean. onResult
 * turns the protocol's outcome into a message for VoucherHandler, which calls notifySuccess or
 * notifyFailure. Both notify each non-null listener and then release, emptying the listener list
 * and stopping the protocol, so each fetch notifies once.
 */
package com.privilin.payPlugin.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.privilin.lib.Utils.AsyncTask;
import com.privilin.lib.Utils.AsyncTask.EStatus;
import com.privilin.lib.Utils.Logger;
import com.privilin.lib.Utils.TaskListener;
import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.error.ErrorCodes;
import com.privilin.loginplugin.error.ErrorMessages;
import com.privilin.payPlugin.callback.OnGetVoucherListener;
import com.privilin.payPlugin.protocol.GetVoucherProtocol;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public final class VoucherManager implements TaskListener {
	// 协议类
	private GetVoucherProtocol protocol;
	// 回调类
	Vector listeners;
	// 返回handler
	private Handler handler;
 
	// 构造函数
	public VoucherManager(Context context) {
		listeners = new Vector();
		protocol = new GetVoucherProtocol(context);
		// The handler uses the context's main looper, so listener callbacks run on the main
		// thread.
		handler = new VoucherHandler(this, context.getMainLooper());
	}

	@Override
	public final void onStart() {

	}

	@Override
	public final void onStop() {
		Logger.debug("领取代金券管理:onStop");
		if (protocol != null) {
			Logger.debug("领取代金券管理:移除网络操作事件监听");
			protocol.removeListener(this);
		}
	}

	// 网络完成后进行处理
	@Override
	public final void onResult(AsyncTask task, TaskResult result) {
		// Only this manager's own protocol is handled, and results for other tasks are dropped.
		Object content = null;
		ZHErrorInfo errorInfo = null;
		Message msg = null;
		// 判断是否是代金券协议返回
		if (task == protocol) {
			// 返回值
			if (protocol.getStatus() == EStatus.OptSuccess) { // 成功
				msg = new Message();
				// result.data is cast to String, so success data of another type throws
				// ClassCastException here.
				content = (String) result.data;
				msg.obj = content;
				msg.what = 104;
				handler.sendMessage(msg);
			} else {
				// The task's code and message become the error passed to every listener.
				errorInfo = new ZHErrorInfo();
				// 失败
				errorInfo.code = result.code;
				errorInfo.desc = result.message;
				msg = new Message();
				msg.obj = errorInfo;
				msg.what = 105;
				handler.sendMessage(msg);
			}
		}
	}

	// 通知成功
	static void notifySuccess(VoucherManager manager) {
		// 不为空
		if (manager.listeners != null) {
			// Static and package-private so VoucherHandler can call it with its manager. Null
			// entries in the list are skipped.
			Logger.debug("领取代金券管理:成功后监听事件执行");
			Iterator<OnGetVoucherListener> it = manager.listeners.iterator();
			OnGetVoucherListener ln = null;
			while (it.hasNext()) {
				ln = it.next();
				if (ln != null) {
					ln.onGetVoucherSuccess();
				}
			}
		}
		// Release runs after every listener is called, leaving the list empty until the next
		// fetch.
		manager.release();
	}

	// 通知失败
	static void notifyFailure(VoucherManager manager, ZHErrorInfo error) {
		// 不为空
		if (manager.listeners != null) {
			// Same pattern as success: call each non-null listener with the error, then release.
			Logger.debug("领取代金券管理:失败后监听事件执行");
			Iterator<OnGetVoucherListener> it = manager.listeners.iterator();
			OnGetVoucherListener ln = null;
			while (it.hasNext()) {
				ln = it.next();
				if (ln != null) {
					ln.onGetVoucherFailed(error);
				}
			}
		}
		manager.release();
	}

	// 释放
	final void release() {
		// This manager stays registered as the protocol's listener until onStop.
		Logger.debug("领取代金券管理:释放资源");
		if (listeners != null) {
			listeners.removeAllElements();
		}

		if (protocol != null) {
			protocol.stop();
		}
	}

	// 移除监听
	public final void removeListener(OnGetVoucherListener listener) {
		// A null argument is ignored, and an absent listener leaves the list unchanged.
		Logger.debug("领取代金券管理:移除监听");
		// 如果这个监听存在
		if (listener != null) {
			// 从数组里面移除
			listeners.remove(listener);
		}
	}

	// 领取代金券
	public final void fetchVoucher(OnGetVoucherListener listener,
			VoucherBean vBean) {

		Logger.debug("领取代金券管理:开始获取");
		// 协议添加网络监听
		if (protocol != null) {
			Logger.debug("领取代金券管理:添加网络操作事件监听");
			protocol.addListener(this);
		}

		// 不为空
		if (listeners != null) {
			// 是否已经存在
			if (!listeners.contains(listener)) {
				// The listener is not null-checked before this add, so a null entry can be stored;
				// the notify loops skip it.
				Logger.debug("领取代金券管理:添加监听");
				listeners.add(listener);
			}
		}

		Message msg = null;
		// 状态为-2时直接通知失败
		if (LoginManager.getInstance().getStatus() == -2) {
			// At status -2 nothing is sent. The failure is posted through the handler and arrives
			// after this method returns, followed by release.
			ZHErrorInfo errorInfo = new ZHErrorInfo();
			// 失败
			errorInfo.code = ErrorCodes.CODE_NOT_INIT;
			errorInfo.desc = ErrorMessages.MESSAGE_LOGIN_FAILED_NOT_INIT;
			msg = new Message();
			msg.obj = errorInfo;
			msg.what = 105;
			handler.sendMessage(msg);
			return;
		}

		// 不为空
		if (listener != null) {
			// The voucher request is sent only when a listener was given, with the login config
			// under appInfo and vBean under voucher.
			HashMap params = new HashMap();
			params.put("appInfo", LoginManager.getInstance().getLoginConfig());
			params.put("voucher", vBean);
			// 开始领取代金券
			protocol.execute(params);
		}

	}
}
