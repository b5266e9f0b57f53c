/*
 * Sends a lost-password request and turns the server's reply code into a TaskResult. getParams
 * reads the user name, the reset code, two password strings and a DeviceInfo from the parameter
 * map. It adds them with the two device encodings under short field names and passes the list
 * through RequestBuilder. It then appends the action a=lost_pass. parseResponse sets no data, so
 * callers get only the success flag and, on failure, the code and message.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.net.ApiUrls;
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
 * 忘记密码
 * **/
public final class ForgotPasswordProtocol extends BaseProtocol {

	public ForgotPasswordProtocol(Context mContext) {
		super(ApiUrls.acUrl, mContext);
	}

	@Override
	protected TaskResult parseResponse(Object response, String responseString) throws JSONException {
		TaskResult result = new TaskResult();
		result.success = true;
		ProtocolResponse protocolResponse = new ProtocolResponse(responseString);
		// Only 1000 counts as success. Every other code fails and carries the server's code. 1001,
		// 1002 and unknown codes keep the server's message text, while 1003 swaps in the fixed
		// idle-or-remote-login message.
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
			result.message = protocolResponse.message;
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
		return result;
	}

	@Override
	protected List<NameValuePair> getParams() {
		HashMap<String, Object> hashParam = (HashMap<String, Object>) getParam();
		// With no parameter map the method returns null rather than an empty list.
		if (hashParam == null) {
			return null;
		}
		String userName = (String) hashParam.get("userName");
		String pwd2 = (String) hashParam.get("pwd2");
		String pwd = (String) hashParam.get("pwd");
		String code = (String) hashParam.get("code");
		DeviceInfo deviceInfo = (DeviceInfo) hashParam.get("devInfo");
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		PayUtils.addNameValuePair(list, "swp", PayUtils.encodeDeviceIds(deviceInfo));
		PayUtils.addNameValuePair(list, "po", PayUtils.encodeDeviceDescription(deviceInfo));
		PayUtils.addNameValuePair(list, "dv", "1.1.6");
		PayUtils.addNameValuePair(list, "vo", userName);
		PayUtils.addNameValuePair(list, "dd", code);
		PayUtils.addNameValuePair(list, "ss", pwd);
		PayUtils.addNameValuePair(list, "cc", pwd2);
		RequestBuilder builder = RequestBuilder.build(list, "xks");
		List<NameValuePair> params = builder.toParams();
		// The action pair is added after toParams, so it is not part of the list the builder was
		// given.
		params.add(new BasicNameValuePair("a", "lost_pass"));
		return params;
	}

	@Override
	protected String getTag() {
		return "忘记密码";
	}

}
