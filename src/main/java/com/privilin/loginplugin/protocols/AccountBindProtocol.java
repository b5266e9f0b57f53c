/*
 * Sends a password change for an account and reports whether the platform accepted it. getParams
 * turns the request map into signed wire pairs, and parseResponse maps the reply's code to a
 * TaskResult. On success it hands back the uid from the same request map, not anything from the
 * response.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.net.ApiUrls;
import com.privilin.loginplugin.error.ErrorMessages;
import com.privilin.loginplugin.net.request.RequestBuilder;
import com.privilin.payPlugin.PayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 修改密码
 * [ a=modify_pass ] [ un=账号 op=旧密码 np=新密码 tk=token ad=appId ]
 * The request map holds "uid", "oldPwd", "newPwd", "token" and "appId"; on success the data is a
 * map holding the "uid" whose password changed.
 **/
public final class AccountBindProtocol extends BaseProtocol {

	public AccountBindProtocol(Context mContext) {
		super(ApiUrls.acUrl, mContext);
	}

	@Override
	protected TaskResult parseResponse(Object response, String responseString) throws JSONException {
		// The first argument is the request map that was passed to execute, read here to return
		// the uid the caller sent.
		HashMap<String, Object> hashParam = (HashMap<String, Object>) response;
		TaskResult result = new TaskResult();
		ProtocolResponse protocolResponse = new ProtocolResponse(responseString);
		// Only code 1000 counts as success. Codes 1002 and 1003 get the SDK's own messages, and
		// any other code passes on the platform's message.
		if (protocolResponse.code == 1000) {
			result.success = true;
			HashMap<String, Object> hashResult = new HashMap<String, Object>();
			hashResult.put("uid", hashParam.get("uid"));
			result.data = hashResult;
		} else if (protocolResponse.code == 1002) {
			result.success = false;
			result.code = protocolResponse.code;
			result.message = ErrorMessages.MESSAGE_SERVER_EXCEPTION;
		} else if (protocolResponse.code == 1003) {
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
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		PayUtils.addEncodedNameValuePair(list, "un", (String) hashParam.get("uid"));
		PayUtils.addEncodedNameValuePair(list, "op", (String) hashParam.get("oldPwd"));
		PayUtils.addEncodedNameValuePair(list, "np", (String) hashParam.get("newPwd"));
		PayUtils.addNameValuePair(list, "tk", (String) hashParam.get("token"));
		PayUtils.addNameValuePair(list, "ad", (String) hashParam.get("appId"));
		// The check value under "uks" covers the five values in the order they were added, so
		// reordering these lines changes the signature.
		List<NameValuePair> params = RequestBuilder.build(list, "uks").toParams();
		// "a" is added after signing, so it is not part of the check value.
		params.add(new BasicNameValuePair("a", "modify_pass"));
		return params;
	}

	@Override
	protected String getTag() {
		return "修改密码";
	}
}
