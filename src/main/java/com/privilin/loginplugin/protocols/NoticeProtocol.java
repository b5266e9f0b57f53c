/*
 * Fetches the announcement for one user and turns it into a ZHNoticeBean. getParams takes only uid
 * from the parameter map and gets the app ID, channel and device info from LoginManager. It builds
 * through RequestBuilder and appends the action a=activity_announce. On code 1000, parseResponse
 * fills id, title and content when present. It adds button details only when a usable button text
 * exists. Failure codes return no data.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.net.ApiUrls;
import com.privilin.loginplugin.AppInfo;
import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.bean.ZHNoticeBean;
import com.privilin.loginplugin.error.ErrorMessages;
import com.privilin.loginplugin.device.DeviceInfo;
import com.privilin.loginplugin.net.request.RequestBuilder;
import com.privilin.payPlugin.PayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公告
 * **/
public final class NoticeProtocol extends BaseProtocol {

	public NoticeProtocol(Context mContext) {
		super(ApiUrls.acUrl, mContext);
	}

	@Override
	protected TaskResult parseResponse(Object response, String responseString) throws JSONException {
		TaskResult result = new TaskResult();
		ZHNoticeBean notice = new ZHNoticeBean();
		ProtocolResponse protocolResponse = new ProtocolResponse(responseString);
		if (protocolResponse.code == 1000) {
			// On code 1000 the reply is expected to carry a JSON body, since json is used without
			// a null check.
			JSONObject json = protocolResponse.json;
			if (json.has("id"))
				notice.setId(json.getString("id"));
			if (json.has("title"))
				notice.setTitle(json.getString("title"));
			if (json.has("content"))
				notice.setContent(json.getString("content"));
			// A button counts only if it is present, not empty and not the text "null", which is
			// how a JSON null reads. Otherwise type and url are ignored even when sent. For
			// example, button "" with a url set gives a notice with no button, type or url.
			if (json.has("button") && (!json.getString("button").equals("") && !json.getString("button").equals("null"))) {
				notice.setButton(json.getString("button"));
				if (json.has("type"))
					notice.setType(json.getString("type"));
				// url gets the same empty-or-"null" filter as the button, but type is copied
				// whenever the key exists.
				if (json.has("url") && (!json.getString("url").equals("") && !json.getString("url").equals("null")))
					notice.setUrl(json.getString("url"));
			}
			result.success = true;
			result.data = notice;
		} else if (protocolResponse.code == 1001) {
			result.success = false;
			result.code = protocolResponse.code;
			result.message = protocolResponse.message;
		} else if (protocolResponse.code == 1002) {
			// 服务器异常
			result.success = false;
			result.code = protocolResponse.code;
			// 1002 replaces the server text with a fixed message. 1003 has no branch here, so it
			// keeps the server's message.
			result.message = ErrorMessages.MESSAGE_SERVER_EXCEPTION;
		} else {
			result.success = false;
			result.code = protocolResponse.code;
			result.message = protocolResponse.message;
		}
		return result;
	}

	@Override
	protected List<NameValuePair> getParams() {
		HashMap<String, Object> hashParam = (HashMap<String, Object>) getParam();
		// With no parameter map the method returns null rather than an empty list.
		if (hashParam == null) {
			return null;
		}
		AppInfo appInfo = LoginManager.getInstance().getLoginConfig();
		DeviceInfo deviceInfo = LoginManager.getInstance().getDeviceInfo();
		String channelId = LoginManager.getInstance().getChannelId();
		String uid = (String) hashParam.get("uid");
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// uid and the channel ID go through the encoded helper, while the other values are plain.
		PayUtils.addEncodedNameValuePair(list, "cp", uid);
		PayUtils.addNameValuePair(list, "ot", appInfo.appId);
		PayUtils.addEncodedNameValuePair(list, "ee", channelId);
		PayUtils.addNameValuePair(list, "zh", PayUtils.encodeDeviceIds(deviceInfo));
		PayUtils.addNameValuePair(list, "er", PayUtils.encodeDeviceDescription(deviceInfo));
		PayUtils.addNameValuePair(list, "gu", "1.1.6");
		RequestBuilder builder = RequestBuilder.build(list, "cf");
		List<NameValuePair> params = builder.toParams();
		// The action pair is added after toParams, outside the builder's list.
		params.add(new BasicNameValuePair("a", "activity_announce"));
		return params;
	}

	@Override
	protected String getTag() {
		return "公告";
	}

}
