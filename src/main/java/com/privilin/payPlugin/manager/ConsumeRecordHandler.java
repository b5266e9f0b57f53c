/*
 * Delivers the outcome of a consume-record query to the manager's listeners on the looper it is
 * built with, which ConsumeRecordManager passes as the context's main looper. The manager posts
 * either the raw response data or a ZHErrorInfo. This handler parses the data through the manager,
 * calls every non-null listener, then releases the manager, so each query reports once and its
 * listeners are dropped afterward.
 */
package com.privilin.payPlugin.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.privilin.lib.Utils.Logger;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.payPlugin.callback.OnGetConsumeRecorderListener;

import java.util.ArrayList;
import java.util.Iterator;

final class ConsumeRecordHandler extends Handler {
	private ConsumeRecordManager manager;

	ConsumeRecordHandler(ConsumeRecordManager manager, Looper looper) {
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
			// msg.obj holds the protocol's result data, and toString gives the JSON text that
			// parseConsumeRecords reads.
			String content = msg.obj.toString();
			ArrayList orders = ConsumeRecordManager
					.parseConsumeRecords(content);

			// 不为空
			if (manager.listeners != null) {
				Logger.debug("消费记录查询管理:成功后监听事件执行");
				Iterator<OnGetConsumeRecorderListener> it = manager.listeners
						.iterator();
				OnGetConsumeRecorderListener ln = null;
				while (it.hasNext()) {
					ln = it.next();
					if (ln != null) {
						ln.onGetConsumeRecorderSuccess(orders);
					}
				}
			}

			// Release comes only after the loop, because it empties the listener list and stops
			// the protocol.
			manager.release();
			break;

		case 105: // 查询失败
			ZHErrorInfo error = (ZHErrorInfo) msg.obj;
			// 不为空
			if (manager.listeners != null) {
				Logger.debug("消费记录查询管理:失败后监听事件执行");
				Iterator<OnGetConsumeRecorderListener> it = manager.listeners
						.iterator();
				OnGetConsumeRecorderListener ln = null;
				while (it.hasNext()) {
					ln = it.next();
					if (ln != null) {
						ln.onGetConsumeRecorderFailed(error);
					}
				}
			}
			manager.release();
			break;

		}
	}
}
