/*
 * Runs a consume-record query over the network and hands the outcome to callers' listeners on the
 * main thread. queryConsumeRecords registers this object with the protocol and adds the caller's
 * listener. It then either posts an immediate failure or starts the protocol with the app config
 * and user info. When the protocol finishes, onResult wraps the data or error in a message for
 * ConsumeRecordHandler, which parses records with parseConsumeRecords, notifies listeners and
 * calls release. The listener vector is shared with the handler and emptied after each result, so
 * a listener must be passed again for every new query.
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
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.error.ErrorCodes;
import com.privilin.loginplugin.error.ErrorMessages;
import com.privilin.payPlugin.callback.OnGetConsumeRecorderListener;
import com.privilin.payPlugin.protocol.consume.ConsumeRecord;
import com.privilin.payPlugin.protocol.message.ConsumeRecordProtocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ConsumeRecordManager implements TaskListener {
	// 协议类
	private ConsumeRecordProtocol protocol;
	// 回调类
	Vector listeners;
	// 返回handler
	private Handler handler;
	 
	// 构造函数
	public ConsumeRecordManager(Context context) {
		listeners = new Vector();
		protocol = new ConsumeRecordProtocol(context);
		// Because the handler runs on the context's main looper, listener callbacks happen there
		// whatever thread onResult is called on.
		handler = new ConsumeRecordHandler(this, context.getMainLooper());
	}

	@Override
	public final void onStart() {

	}

	@Override
	public final void onStop() {
		Logger.debug("消费记录查询管理:onStop");
		if (protocol != null) {
			Logger.debug("消费记录查询管理:移除网络操作事件监听");
			protocol.removeListener(this);
		}
	}

	// 网络完成后进行处理
	@Override
	public final void onResult(AsyncTask task, TaskResult result) {
		// Only results from this manager's own protocol are handled, and calls for any other task
		// do nothing. Both outcomes are posted to the handler rather than delivered here.
		ZHErrorInfo errorInfo = null;
		Message msg = null;
		// 判断是否是消费记录协议返回
		if (task == protocol) {
			// 返回值
			if (protocol.getStatus() == EStatus.OptSuccess) { // 成功
				msg = new Message();
				msg.obj = result.data;
				msg.what = 104;
				handler.sendMessage(msg);
			} else {
				// On failure, the code and message from the task result become the error that
				// every listener receives.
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

	// 释放
	final void release() {
		// Clearing the list means a later result reaches no one until a new query adds a listener.
		// This manager stays registered with the protocol until onStop removes it.
		Logger.debug("消费记录查询管理:释放资源");
		if (listeners != null) {
			listeners.removeAllElements();
		}
		if (protocol != null) {
			protocol.stop();
		}
	}

	// 移除监听
	public final void removeListener(OnGetConsumeRecorderListener listener) {
		// A null listener is ignored, and removing one that is not present changes nothing.
		Logger.debug("消费记录查询管理:移除监听");
		// 如果这个监听存在
		if (listener != null) {
			// 从数组里面移除
			listeners.remove(listener);
		}
	}

	// 查询消费记录
	public final void queryConsumeRecords(OnGetConsumeRecorderListener listener, ZHUserInfo uInfo) {
		Logger.debug("消费记录查询管理:开始查询记录");
		// 协议添加网络监听
		if (protocol != null) {
			Logger.debug("消费记录查询管理:添加网络操作事件监听");
			protocol.addListener(this);
		}

		// 不为空
		if (listener != null) {
			// 是否已经存在
			if (!listeners.contains(listener)) {
				// A listener already present is not added again, so one query calls it once. A
				// null listener is never added, but the query still runs.
				Logger.debug("消费记录查询管理:添加监听");
				listeners.add(listener);
			}
		}

		Message msg = null;
		// 状态为-2时直接通知失败
		if (LoginManager.getInstance().getStatus() == -2) {
			// At status -2 no request is made. The failure is posted through the handler, so the
			// listener receives it after this method returns, and the handler then releases the
			// manager.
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
		if (protocol != null) {
			// The protocol receives the login config under appInfo and the caller's user info
			// under userInfo.
			HashMap params = new HashMap();
			params.put("appInfo", LoginManager.getInstance().getLoginConfig());
			params.put("userInfo", uInfo);
			// 开始查询消费记录
			protocol.execute(params);
		}
	}

	// 解析消费记录
	 static ArrayList parseConsumeRecords(String content) {

		// Each element of the top-level list array becomes one ConsumeRecord. A missing key or
		// wrong type throws JSONException, which stops the loop and keeps the records built so
		// far. For example, with three entries where the second lacks status, the result holds one
		// record. Text that is not JSON, or that has no list, gives an empty list.
		ArrayList orders = new ArrayList();
		try {
			// 创建json
			JSONObject jObject = new JSONObject(content);
			// 记录参数
			JSONArray jArray = jObject
					.getJSONArray("list");
			// 循环遍历解析
			for (int index = 0; index < jArray.length(); index++) {
				// orderid and payed_type are read but not stored, yet an entry missing either one
				// still ends parsing at that entry.
				ConsumeRecord o = new ConsumeRecord();
				JSONObject element = jArray.getJSONObject(index);
				// 订单金额
				o.setOrderMoney(element
						.getString("order_money"));
				// 订单id和支付方式只读取不保存
				element.getString("orderid");
				element.getString("payed_type");
				// 订单时间
				o.setOrderTime(element
						.getString("order_time"));
				// 订单状态
				o.setStatus(element
						.getString("status"));
				// 标题
				o.setSubject(element
						.getString("subject"));

				// 内容
				o.setBody(element
						.getString("body"));

				orders.add(o);
			}
		} catch (JSONException e) {
			// The error is only logged, so listeners still get the success callback with whatever
			// list was built.
			Logger.error("消费记录查询管理," + "转换JSON错误:" + e);

		}

		return orders;
	}

}
