/*
 * Asks the server what an entered amount earns under an activity, and hands the answer on as a
 * string. getParams builds the request body from the AppInfo and ActivityAmountInfo in the request
 * data, plus the channel and local user from LoginManager. It keys that body through
 * RequestBuilder under evd and tags it with the action custom_calculate. parseResponse then maps
 * the reply code into a TaskResult. Both methods are PlatformProtocol hooks; the base class posts
 * to ApiUrls.acUrl.
 */
package com.privilin.payPlugin.protocol;

import android.content.Context;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.net.ApiUrls;
import com.privilin.loginplugin.AppInfo;
import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.error.ErrorMessages;
import com.privilin.loginplugin.net.request.RequestBuilder;
import com.privilin.loginplugin.protocols.PlatformProtocol;
import com.privilin.loginplugin.protocols.ProtocolResponse;
import com.privilin.payPlugin.PayUtils;
import com.privilin.payPlugin.infos.ActivityAmountInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public final class CustomCalculateProtocol extends PlatformProtocol {
	public CustomCalculateProtocol(Context context) {
		super(ApiUrls.acUrl, context);
	}

	@Override
	protected final TaskResult parseResponse(Object result, String response) throws JSONException {
		TaskResult res = new TaskResult();
		ProtocolResponse protocolResponse = new ProtocolResponse(response);
		// 1000: success, 1001: failure with the server's message, 1002: server exception
		if (protocolResponse.code == 1000) {
			res.success = true;
			// Fallback used when a successful reply has no back_money field, so a code 1000 result
			// always carries a String in res.data.
			String backMoney = "送?元";
			if (protocolResponse.data.has("back_money")) {
				backMoney = protocolResponse.data.getString("back_money");
			}
			res.data = backMoney;
		} else if (protocolResponse.code == 1001) {
			res.success = false;
			res.code = protocolResponse.code;
			res.message = protocolResponse.message;
		} else if (protocolResponse.code == 1002) {
			res.success = false;
			res.code = protocolResponse.code;
			res.message = ErrorMessages.MESSAGE_SERVER_EXCEPTION;
		}
		return res;
	}

	@Override
	protected final List getParams() {
		// Request data must be a HashMap with an AppInfo under "appInfo" and an ActivityAmountInfo under
		// "info"; both are dereferenced below.
		HashMap map = (HashMap) getRequestData();
		AppInfo appInfo = (AppInfo) map.get("appInfo");
		ActivityAmountInfo info = (ActivityAmountInfo) map.get("info");

		List addParams = new ArrayList();
		PayUtils.addNameValuePair(addParams, "hba", appInfo.appId);
		PayUtils.addEncodedNameValuePair(addParams, "wes", LoginManager.getInstance().getChannelId());
		PayUtils.addNameValuePair(addParams, "csd", info.getInputAmount());
		PayUtils.addNameValuePair(addParams, "at", info.getActivityType());
		PayUtils.addNameValuePair(addParams, "cbi", info.getActivityInfo());
		// The local user name is sent only when the user's secure level is nonzero; at level 0 the
		// ln field is left out of the request.
		if (LoginManager.getInstance().getUserInfo().getSecureLevel() != 0) {
			PayUtils.addEncodedNameValuePair(addParams, "ln", LoginManager.getInstance().getUserInfo().getLocalUserName());
		}
		RequestBuilder requestBuilder = RequestBuilder.create(addParams, "evd");
		List bodyList = requestBuilder.build();

		// The action name is added after build(), so it is not among the pairs passed to
		// RequestBuilder.create.
		bodyList.add(new BasicNameValuePair("a", "custom_calculate"));
		return bodyList;
	}

	@Override
	protected final String getTag() {
		return "通过输入金额获取优惠活动";
	}
}
