/*
 * Builds the recharge order verification request and reads its reply. getParams takes the order
 * fields from the request map, adds encoded device ids and a description from LoginManager, signs
 * all of them, and appends the order_verify action. On success, parseResponse copies the request
 * map into a new map, so the result carries both the fields that were sent and the server's verify
 * code and amounts. As a side effect it also writes VIP level data into the shared ZHUserInfo
 * instance.
 */
package com.privilin.payPlugin.protocol;

import android.content.Context;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.net.ApiUrls;
import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.error.ErrorMessages;
import com.privilin.loginplugin.net.request.RequestBuilder;
import com.privilin.loginplugin.net.request.SignedParams;
import com.privilin.loginplugin.protocols.PlatformProtocol;
import com.privilin.loginplugin.protocols.ProtocolResponse;
import com.privilin.payPlugin.PayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 发起充值订单验证协议
 * </p>
 */
public final class RechargeOrderVerifyProtocol extends PlatformProtocol {

	public RechargeOrderVerifyProtocol(Context c) {
		super(ApiUrls.acUrl, c);
	}

	@SuppressWarnings({ "unchecked", "static-access" })
	@Override
	protected TaskResult parseResponse(Object param, String response)
			throws JSONException {
		TaskResult taskResult = new TaskResult();
		// Copying leaves the request map untouched. localData is what callers receive as data,
		// holding the request fields plus the server's values.
		HashMap<String, Object> p = (HashMap<String, Object>) getRequestParam();
		HashMap<String, Object> localData = new HashMap<String, Object>();
		localData.putAll(p);
		ProtocolResponse pr = new ProtocolResponse(response);

		if (pr.code == 1000) {
			taskResult.success = true;
			if (pr.json != null) {
				JSONObject data = pr.json;
				// verify is required whenever there is a body: without it getString throws
				// JSONException and parsing fails. It is stored under verifyCode.
				String verify = data.getString("verify");
				localData.put("verifyCode", verify);
				// money and rewards are optional and read as doubles, so a money of "6" is stored
				// as 6.0, and a non-numeric value throws JSONException.
				if (data.has("money")) {
					double money = data.getDouble("money");
					localData.put("money", money);
				}
				if (data.has("rewards")) {
					double rewards = data.getDouble("rewards");
					localData.put("rewards", rewards);
				}

				// The VIP fields update the ZHUserInfo singleton, not the result, so shared user
				// state changes before the caller sees the result. They are kept as strings.
				if (data.has("viplevel")) {
					String viplevel = data.getString("viplevel");
					ZHUserInfo.getInstance().setViplevel(viplevel);
				}

				if (data.has("upneedmoney")) {
					String upneedmoney = data.getString("upneedmoney");
					ZHUserInfo.getInstance().setUpneedmoney(upneedmoney);
				}

				if (data.has("levelneedmoney")) {
					String levelneedmoney = data.getString("levelneedmoney");
					ZHUserInfo.getInstance().setLevelneedmoney(levelneedmoney);
				}
			}
			// On success the server's message is kept, and data is set even with no body; it then
			// holds just the copied request fields.
			taskResult.message = pr.message;
			taskResult.data = localData;
		} else if (pr.code == 1001) {
			taskResult.success = false;
			taskResult.code = pr.code;
			taskResult.message = pr.message;
		} else if (pr.code == 1002) {
			// 1002 swaps the server's text for the fixed server-exception message.
			taskResult.success = false;
			taskResult.code = pr.code;
			taskResult.message = ErrorMessages.MESSAGE_SERVER_EXCEPTION;
		} else {
			// Codes with no mapping, 1003 among them, keep the server's own code and message.
			taskResult.success = false;
			taskResult.code = pr.code;
			taskResult.message = pr.message;
		}
		return taskResult;
	}

	@Override
	protected List getParams() {
		// These keys must match whatever the caller put in the request map; a missing key yields
		// null.
		HashMap<String, Object> param = (HashMap<String, Object>) getRequestParam();
		String uid = (String) param.get("uid");
		String token = (String) param.get("token");
		String orderid = (String) param.get("orderid");
		String status = (String) param.get("status");
		String payMoney = (String) param.get("payMoney");
		String other = (String) param.get("other");
		String appId = (String) param.get("appId");
		String type = (String) param.get("type");
		List<NameValuePair> dynamicParams = new ArrayList<NameValuePair>();
		PayUtils.addNullableParam(dynamicParams, "xml", uid);
		PayUtils.addParam(dynamicParams, "fj", token);
		PayUtils.addParam(dynamicParams, "cq", orderid);
		PayUtils.addParam(dynamicParams, "ls", status);
		PayUtils.addParam(dynamicParams, "nx", payMoney);
		PayUtils.addParam(dynamicParams, "sz", other);
		PayUtils.addParam(dynamicParams, "hn", appId);
		PayUtils.addParam(dynamicParams, "pt", type);
		// Device data comes from LoginManager rather than from the request map, so it reflects the
		// device info LoginManager holds when the pairs are built.
		PayUtils.addParam(dynamicParams, "xsp", PayUtils.encodeDeviceIds(LoginManager.getInstance()
				.getDeviceInfo()));
		PayUtils.addParam(dynamicParams, "bsd", PayUtils.encodeDeviceDescription(LoginManager.getInstance()
				.getDeviceInfo()));
		PayUtils.addParam(dynamicParams, "as", "1.1.6");
		// All fields go through signParams with "js"; only the order_verify action name is added
		// afterwards.
		SignedParams signedParams = RequestBuilder.signParams(dynamicParams, "js");
		List<NameValuePair> params = signedParams.toList();
		params.add(new BasicNameValuePair("a", "order_verify"));
		return params;
	}

	@SuppressWarnings("static-access")
	@Override
	protected String getTag() {
		return "充值订单验证";
	}

}
