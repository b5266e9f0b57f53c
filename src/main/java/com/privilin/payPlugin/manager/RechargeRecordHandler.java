/*
 * Carries a recharge-record query outcome from RechargeRecordManager to its listeners on the
 * looper given at construction, which is the context's main looper. Success messages carry raw
 * response data that is parsed here into records. Failure messages carry a ZHErrorInfo. Either
 * way, each non-null listener is called and the manager is then released, so listeners are dropped
 * after one result.
 */
package com.privilin.payPlugin.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.privilin.lib.Utils.Logger;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.payPlugin.callback.OnGetRechargeRecorderListener;

import java.util.ArrayList;
import java.util.Iterator;

final class RechargeRecordHandler extends Handler {
	private RechargeRecordManager manager;

	RechargeRecordHandler(RechargeRecordManager manager, Looper looper) {
		// 获取主线程的looper
		super(looper);
		this.manager = manager;
	}

	// 重载handlemessage并处理对应的message
	@Override
	public final void handleMessage(Message msg) {
		// 根据message的其他定义作出处理
		switch (msg.what) {
		case 104: // 查询成功
			// The protocol's result data is turned into text with toString before
			// parseRechargeRecords reads it as JSON.
			String content = msg.obj.toString();
			ArrayList orders = RechargeRecordManager.parseRechargeRecords(content);

			// 不为空
			if (manager.listeners != null) {
				Logger.debug("充值记录查询管理:成功后监听事件执行");
				Iterator<OnGetRechargeRecorderListener> it = manager.listeners.iterator();
				OnGetRechargeRecorderListener ln = null;
				while (it.hasNext()) {
					ln = it.next();
					if (ln != null) {
						ln.onGetRecorderSuccess(orders);
					}
				}
			}

			// Release must follow the loop, since it clears the listener list and stops the
			// protocol.
			manager.release();
			break;

		case 105: // 查询失败
			ZHErrorInfo error = (ZHErrorInfo) msg.obj;
			// 不为空
			if (manager.listeners != null) {
				Logger.debug("充值记录查询管理:失败后监听事件执行");
				Iterator<OnGetRechargeRecorderListener> it = manager.listeners.iterator();
				OnGetRechargeRecorderListener ln = null;
				while (it.hasNext()) {
					ln = it.next();
					if (ln != null) {
						ln.onGetRecorderFailed(error);
					}
				}
			}
			manager.release();
			break;

		}
	}
}
