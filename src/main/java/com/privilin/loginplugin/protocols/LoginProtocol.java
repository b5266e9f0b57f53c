/*
 * Logs a user in and copies the server's account fields onto the caller's ZHUserInfo. login()
 * packs the user, password, LoginManager values, network type and current time into a map and
 * calls execute. getParams reads the same keys back through getParam(). The token already in the
 * user store is sent with the request, and on code 1000 the reply's token replaces it.
 * parseResponse expects the response object to be a HashMap whose "user" entry is a ZHUserInfo,
 * and returns that object in result.data whether the login succeeded or not.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.net.ApiUrls;
import com.privilin.loginplugin.AppInfo;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.error.ErrorMessages;
import com.privilin.loginplugin.device.DeviceInfo;
import com.privilin.loginplugin.net.request.RequestBuilder;
import com.privilin.payPlugin.PayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 登录账号
 * **/
public final class LoginProtocol extends BaseProtocol {
	public LoginProtocol(Context mContext) {
		super(ApiUrls.acUrl, mContext);
	}

	@Override
	protected TaskResult parseResponse(Object response, String responseString) throws JSONException {
		TaskResult result = new TaskResult();
		HashMap<String, Object> hashResult = (HashMap<String, Object>) response;
		result.success = true;
		ZHUserInfo userInfo = (ZHUserInfo) hashResult.get("user");
		// secureLevel is reset to 0 before the code is checked. A failed login, or a reply without
		// levelid, therefore leaves 0 rather than an earlier value.
		userInfo.secureLevel = 0;
		ProtocolResponse protocolResponse = new ProtocolResponse(responseString);
		if (protocolResponse.code == 1000) {
			result.success = true;
			// token is the only required key. If it is missing, getString throws JSONException
			// before any other field is read, and the stored token stays as it was.
			if (protocolResponse.json != null) {
				LoginManager.getInstance().getUserStore().setToken(protocolResponse.json.getString("token"));
				// money is read as a double and narrowed to float. For example, 12.5 survives
				// exactly, but digits beyond float precision are lost.
				if (protocolResponse.json.has("money"))
					userInfo.setPrivilinMoney((float) protocolResponse.json.getDouble("money"));
				if (protocolResponse.json.has("levelid"))
					userInfo.secureLevel = protocolResponse.json.getInt("levelid");
				if (protocolResponse.json.has("viplevel"))
					userInfo.setViplevel(protocolResponse.json.getString("viplevel"));
				if (protocolResponse.json.has("upneedmoney"))
					userInfo.setUpneedmoney(protocolResponse.json.getString("upneedmoney"));
				if (protocolResponse.json.has("levelneedmoney"))
					userInfo.setLevelneedmoney(protocolResponse.json.getString("levelneedmoney"));
				if (protocolResponse.json.has("loginname"))
					userInfo.uid = protocolResponse.json.getString("loginname");
				// loginname maps to uid and mid maps to udid. Absent keys leave whatever the
				// object already held.
				if (protocolResponse.json.has("mid"))
					userInfo.udid = protocolResponse.json.getString("mid");
				if (protocolResponse.json.has("vtoken"))
					userInfo.loginToken = protocolResponse.json.getString("vtoken");
				// Only the value 1 sets support to true, and any other integer sets false. An
				// absent key leaves the field unchanged.
				if (protocolResponse.json.has("is_support_haimabi"))
					userInfo.isSupportPrivilinCoin = protocolResponse.json.getInt("is_support_haimabi") == 1 ? true : false;
			}
		} else if (protocolResponse.code == 1001) {
			result.success = false;
			result.code = protocolResponse.code;
			result.message = protocolResponse.message;
		} else if (protocolResponse.code == 1002) {
			result.success = false;
			result.code = protocolResponse.code;
			result.message = ErrorMessages.MESSAGE_SERVER_EXCEPTION;
		} else if (protocolResponse.code == 1003) {
			result.success = false;
			result.code = protocolResponse.code;
			result.message = ErrorMessages.MESSAGE_IDLE_OR_REMOTE_LOGIN;
		} else {
			// Every non-1000 code still returns the same userInfo, with secureLevel already
			// zeroed.
			result.success = false;
			result.code = protocolResponse.code;
			result.message = protocolResponse.message;
		}
		result.data = userInfo;
		return result;
	}

	@Override
	protected List<NameValuePair> getParams() {
		HashMap<String, Object> hashParam = (HashMap<String, Object>) getParam();
		if (hashParam == null) {
			return null;
		}
		ZHUserInfo user = (ZHUserInfo) hashParam.get("user");
		String pwd = (String) hashParam.get("pwd");
		AppInfo appInfo = (AppInfo) hashParam.get("appInfo");
		DeviceInfo deviceInfo = (DeviceInfo) hashParam.get("devInfo");
		String channelId = (String) hashParam.get("channelID");
		String netType = (String) hashParam.get("netType");
		String timeMillis = (String) hashParam.get("timeMillis");
		// The old token is read when the parameters are built, so it is whatever the store held
		// from an earlier login.
		String old_token = LoginManager.getInstance().getUserStore().getToken();
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// The user name, password, channel ID and old token go through the encoded helper. The
		// remaining values use the plain one.
		PayUtils.addEncodedNameValuePair(list, "e2", user.localUserName);
		PayUtils.addEncodedNameValuePair(list, "3h", pwd);
		PayUtils.addNameValuePair(list, "css", appInfo.appId);
		PayUtils.addNameValuePair(list, "js", PayUtils.encodeDeviceIds(deviceInfo));
		PayUtils.addNameValuePair(list, "div", PayUtils.encodeDeviceDescription(deviceInfo));
		PayUtils.addNameValuePair(list, "md5", "1.1.6");
		PayUtils.addNameValuePair(list, "xmd", appInfo.sdkVersion);
		PayUtils.addNameValuePair(list, "vs", appInfo.packageName);
		// deviceInfo is dereferenced directly for serialNo, so the devInfo entry must not be null.
		PayUtils.addNameValuePair(list, "ssp", deviceInfo.serialNo);
		PayUtils.addEncodedNameValuePair(list, "cl", channelId);
		PayUtils.addEncodedNameValuePair(list, "tt", old_token);
		PayUtils.addNameValuePair(list, "te", netType);
		// timeMillis is the text captured when login() built the map, not when the parameters are
		// built.
		PayUtils.addNameValuePair(list, "tsp", timeMillis);
		RequestBuilder builder = RequestBuilder.build(list, "skm");
		List<NameValuePair> params = builder.toParams();
		params.add(new BasicNameValuePair("a", "loginin"));
		return params;
	}

	/**
	 * These map keys must match the ones getParams reads. Renaming one on only one side leaves
	 * that field null.
	 */
	public void login(ZHUserInfo zhUserInfo, String pwd) {
		Map<String, Object> hashParam = new HashMap<String, Object>();
		hashParam.put("user", zhUserInfo);
		hashParam.put("pwd", pwd);
		hashParam.put("appInfo", LoginManager.getInstance().getLoginConfig());
		hashParam.put("devInfo", LoginManager.getInstance().getDeviceInfo());
		hashParam.put("channelID", LoginManager.getInstance().getChannelId());
		// The network type is looked up from this protocol's context at the time login is called.
		hashParam.put("netType", PayUtils.getNetworkType(context));
		hashParam.put("timeMillis", System.currentTimeMillis() + "");
		execute(hashParam);
	}

	@Override
	protected String getTag() {
		return "登录";
	}

}
