/*
 * Sends a logout for one user and reports whether the server accepted it. getParams reads uid,
 * appId and token from the parameter map and device info from LoginManager. It passes them through
 * RequestBuilder and appends the action a=loginout. parseResponse sets only the success flag, code
 * and message, and attaches an empty map as data.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.net.ApiUrls;
import com.privilin.loginplugin.LoginManager;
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

/**
 * 注销
 * **/
public final class LogoutProtocol extends BaseProtocol {

	public LogoutProtocol(Context mContext) {
		super(ApiUrls.acUrl, mContext);
	}

	@Override
	protected TaskResult parseResponse(Object response, String responseString) throws JSONException {
		// result.data is always this empty map, never null.
		HashMap<String, Object> hashResult = new HashMap<String, Object>();
		TaskResult result = new TaskResult();
		ProtocolResponse protocolResponse = new ProtocolResponse(responseString);
		// Only 1000 succeeds. 1002 and 1003 swap in fixed messages, and other failures keep the
		// server's text.
		if (protocolResponse.code == 1000) {
			result.success = true;
		} else if (protocolResponse.code == 1001) {
			result.success = false;
			result.code = protocolResponse.code;
			result.message = protocolResponse.message;
		} else if (protocolResponse.code == 1002) {
			// 服务器异常
			result.success = false;
			result.code = protocolResponse.code;
			result.message = ErrorMessages.MESSAGE_SERVER_EXCEPTION;
		} else if (protocolResponse.code == 1003) {
			// 在其他地点登录或者会话超时
			result.success = false;
			result.code = protocolResponse.code;
			result.message = ErrorMessages.MESSAGE_IDLE_OR_REMOTE_LOGIN;
		} else {
			result.success = false;
			result.code = protocolResponse.code;
			result.message = protocolResponse.message;
		}
		result.data = hashResult;
		return result;
	}

	@Override
	protected List<NameValuePair> getParams() {
		// The parameter map must be set with uid, appId and token before this runs, since its
		// entries are read directly.
		HashMap<String, Object> hashParam = (HashMap<String, Object>) getParam();
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		DeviceInfo deviceInfo = LoginManager.getInstance().getDeviceInfo();
		// uid goes through the encoded helper, while appId and token are added as plain values.
		PayUtils.addEncodedNameValuePair(list, "pq", (String) hashParam.get("uid"));
		PayUtils.addNameValuePair(list, "vim", (String) hashParam.get("appId"));
		PayUtils.addNameValuePair(list, "tcp", (String) hashParam.get("token"));
		PayUtils.addNameValuePair(list, "aa", PayUtils.encodeDeviceIds(deviceInfo));
		PayUtils.addNameValuePair(list, "ss", PayUtils.encodeDeviceDescription(deviceInfo));
		PayUtils.addNameValuePair(list, "vs", "1.1.6");
		RequestBuilder builder = RequestBuilder.build(list, "sm");
		List<NameValuePair> params = builder.toParams();
		// The action pair is added after toParams, outside the builder's list.
		params.add(new BasicNameValuePair("a", "loginout"));
		return params;
	}

	@Override
	protected String getTag() {
		return "注销账号";
	}

}
