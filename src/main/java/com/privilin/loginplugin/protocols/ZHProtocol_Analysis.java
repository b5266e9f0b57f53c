/*
 * Uploads a crash log to the platform and reports whether it was accepted. getParams reads the log
 * from the request JSONObject, adds the appId when a login config exists, signs the pairs under
 * "cl" and appends the action. parseResponse maps the reply to a TaskResult.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.net.ApiUrls;
import com.privilin.loginplugin.AppInfo;
import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.net.request.RequestBuilder;
import com.privilin.payPlugin.PayUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 崩溃日志上报
 * [ a=crash_log ] [ log=Base64的异常堆栈 ad=appId ]
 * The request data is the JSONObject that CrashHandler builds, holding "log".
 **/
public final class ZHProtocol_Analysis extends PlatformProtocol {

	public ZHProtocol_Analysis(Context mContext) {
		super(ApiUrls.acUrl, mContext);
	}

	@Override
	protected List<NameValuePair> getParams() {
		JSONObject report = (JSONObject) getParam();
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// optString yields an empty string when the report has no "log", so the request still goes
		// out.
		PayUtils.addNameValuePair(list, "log", report.optString("log"));
		AppInfo appInfo = LoginManager.getInstance().getLoginConfig();
		if (appInfo != null)
			PayUtils.addNameValuePair(list, "ad", appInfo.appId);
		List<NameValuePair> params = RequestBuilder.build(list, "cl").toParams();
		// The action name is added after signing, so it is outside the check value.
		params.add(new BasicNameValuePair("a", "crash_log"));
		return params;
	}

	@Override
	protected TaskResult parseResponse(Object param, String response) throws JSONException {
		TaskResult result = new TaskResult();
		ProtocolResponse protocolResponse = new ProtocolResponse(response);
		// Code and message are copied whatever the outcome, and only 1000 marks success.
		result.success = protocolResponse.code == 1000;
		result.code = protocolResponse.code;
		result.message = protocolResponse.message;
		return result;
	}

	@Override
	protected String getTag() {
		return "崩溃日志";
	}
}
