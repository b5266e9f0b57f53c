/*
 * Moves voucher fetch outcomes onto the looper it was given, the context's main looper, and hands
 * them to VoucherManager's static notify methods. Those methods call the listeners and release the
 * manager.
 */
package com.privilin.payPlugin.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.privilin.loginplugin.ZHErrorInfo;

final class VoucherHandler extends Handler {
	private VoucherManager manager;

	VoucherHandler(VoucherManager manager, Looper looper) {
		// 获取主线程的looper
		super(looper);
		this.manager = manager;
	}

	// 重载handlemessage并处理对应的message
	@Override
	public final void handleMessage(Message msg) {
		ZHErrorInfo error = null;
		// 根据message的其他定义作出处理
		switch (msg.what) {
		case 104: // 领取成功
			// The success message's payload is not used, because listeners get a success callback
			// without data.
			VoucherManager.notifySuccess(manager);
			break;

		case 105: // 领取失败
			error = (ZHErrorInfo) msg.obj;

			VoucherManager.notifyFailure(manager, error);

			break;

		}
	}
}
