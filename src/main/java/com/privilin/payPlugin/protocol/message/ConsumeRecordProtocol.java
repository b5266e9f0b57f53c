/*
 * Queries the user's consumption log from the server. getParams reads AppInfo and ZHUserInfo from
 * the request data map and takes the session id from LoginManager's user store rather than from
 * the request. It adds the encoded device ids and description plus a fixed version string, has
 * RequestBuilder assemble the pairs with "pl", then appends the action "xflog". parseResponse maps
 * the reply's code onto a TaskResult and passes resultData through untouched on success.
 */
package com.privilin.payPlugin.protocol.message;

import android.content.Context;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.net.ApiUrls;
import com.privilin.loginplugin.AppInfo;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.error.ErrorMessages;
import com.privilin.loginplugin.net.request.RequestBuilder;
import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.protocols.PlatformProtocol;
import com.privilin.payPlugin.PayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public final class ConsumeRecordProtocol extends PlatformProtocol{

	public ConsumeRecordProtocol( Context ctx) {
		super(ApiUrls.acUrl, ctx);
	}

	@Override
	protected final TaskResult parseResponse(Object params, String responseText)
			throws JSONException {
		TaskResult taskResult = new TaskResult();
		com.privilin.loginplugin.protocols.ProtocolResponse parser = new com.privilin.loginplugin.protocols.ProtocolResponse(responseText);
        // On success the code is not copied into the TaskResult; on every other outcome it is.
        if (parser.resultCode == 1000) {
            taskResult.success = true;
            taskResult.data = parser.resultData;
        } else if (parser.resultCode == 1002) {
            taskResult.success = false;
            taskResult.code = parser.resultCode;
            taskResult.message = ErrorMessages.MESSAGE_SERVER_EXCEPTION;
        } else if (parser.resultCode == 1003) {
            taskResult.success = false;
            taskResult.code = parser.resultCode;
            taskResult.message = ErrorMessages.MESSAGE_IDLE_OR_REMOTE_LOGIN;
        } else {
            taskResult.success = false;
            taskResult.code = parser.resultCode;
            taskResult.message = parser.resultMessage;
        }
		return taskResult;
	}

	@Override
	protected final List<NameValuePair> getParams() {
		@SuppressWarnings("unchecked")
		HashMap<String, Object> req=(HashMap<String, Object>) getRequestData();
		AppInfo appInfo=(AppInfo) req.get("appInfo");
		ZHUserInfo userInfo=(ZHUserInfo) req.get("userInfo");
		
		String sessionId = LoginManager.getInstance().getUserStore().getSessionId();
		
		ArrayList pairs = new ArrayList();
		PayUtils.addNameValuePair(pairs, "ct", userInfo.uid);
		PayUtils.addNameValuePair(pairs, "aj", appInfo.appId);
		PayUtils.addNameValuePair(pairs, "cd", sessionId);
		PayUtils.addNameValuePair(pairs, "dr", PayUtils.encodeDeviceIds(LoginManager.getInstance().getDeviceInfo()));
		PayUtils.addNameValuePair(pairs, "kk", PayUtils.encodeDeviceDescription(LoginManager.getInstance().getDeviceInfo()));
		PayUtils.addNameValuePair(pairs, "vv", "1.1.6");

		List<NameValuePair> nameValuePairs = RequestBuilder.build(pairs, "pl").toList();
        nameValuePairs.add(new BasicNameValuePair("a", "xflog"));
		return nameValuePairs;
	}

	@Override
	protected final String getTag() {
		return "消费记录查询";
	}
	
}
