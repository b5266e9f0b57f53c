/*
 * Builds the consume request, which spends coins on an item, and turns the server reply into a
 * TaskResult. requestConsume reads the current user's uid and token, the app id and the channel id
 * from LoginManager. It puts these and the order fields into a map and passes the map to request.
 * getParams reads the same keys back through getRequestParam, sends them under short wire keys,
 * signs them, and then appends the voucher fields and the action name. parseResponse maps the
 * reply code to success, a code and a message.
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
import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.device.DeviceInfo;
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

public final class ConsumeProtocol extends PlatformProtocol {

	public ConsumeProtocol(Context context) {
		super(ApiUrls.acUrl, context);
	}

	@SuppressWarnings("static-access")
	@Override
	protected TaskResult parseResponse(Object param, String response)
			throws JSONException {
		TaskResult taskResult = new TaskResult();
		ProtocolResponse pr = new ProtocolResponse(response);
		// Code 1000 is success. With a body, data is the money field as a string: a body of
		// {"money":"12"} gives data "12", and a body with no money throws JSONException. With no
		// body the result is still successful and data is left unset.
		if (pr.code == 1000) {
			taskResult.success = true;
			if (pr.json != null) {
				JSONObject param2 = pr.json;
				String money = param2.getString("money");
				taskResult.data = money;
			}
		} else if (pr.code == 1001) {
			taskResult.success = false;
			// With a body, it must contain "result", or getString throws JSONException. A result
			// of "5" is reported as code 5, any other value or no body as 1001, and both use the
			// server's message.
			JSONObject result = pr.json;
			if (result != null && result.getString("result").equals("5")) {
				taskResult.code = 5;
			} else {
				taskResult.code = pr.code;
			}
			taskResult.message = pr.message;
		} else if (pr.code == 1002) {
			// Codes 1002 and 1003 replace the server's message with fixed texts from
			// ErrorMessages, so callers get the same wording whatever the server sent.
			taskResult.success = false;
			taskResult.code = pr.code;
			taskResult.message = ErrorMessages.MESSAGE_SERVER_EXCEPTION;
		} else if (pr.code == 1003) {
			taskResult.success = false;
			taskResult.code = pr.code;
			taskResult.message = ErrorMessages.MESSAGE_IDLE_OR_REMOTE_LOGIN;
		} else {
			// Any other code passes the server's code and message through unchanged.
			taskResult.success = false;
			taskResult.code = pr.code;
			taskResult.message = pr.message;
		}
		return taskResult;
	}

	/**
	 * 发起消费请求(带用户参数)
	 * 
	 * @param user_orderid
	 *            用户订单号
	 * @param xz
	 *            消费的金额
	 * @param wh
	 *            物品名字
	 * @param cd
	 *            物品描述
	 * @param yn
	 *            额外参数
	 * @param di
	 *            设备信息
	 * @param km
	 *            用户参数
	 * @param voucher
	 *            代金券
	 */
	@SuppressWarnings("static-access")
	public void requestConsume(String user_orderid, String xz, String wh,
			String cd, String yn, DeviceInfo di, String km, VoucherBean voucher) {
		// The user and token are read at call time, and userinfo must not be null because its uid
		// is read directly.
		ZHUserInfo userinfo = LoginManager.getInstance().getUserInfo();
		String tk = LoginManager.getInstance().getUserStore().getToken();
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("uid", userinfo.uid);
		// pwd is always stored as null here, so getParams reads a null hn and adds it through
		// addNullableParam.
		param.put("pwd", null);
		param.put("token", tk);
		param.put("appId", LoginManager.getInstance().getLoginConfig().appId);
		param.put("consumeCoins", xz);
		param.put("goodName", wh);
		param.put("goodDes", cd);
		param.put("other", yn);
		param.put("user_orderid", user_orderid);
		param.put("devInfo", di);
		param.put("channelID", LoginManager.getInstance().getChannelId());
		param.put("userParam", km);
		param.put("voucher", voucher);
		// getParams reads these exact keys back, so renaming a key here means renaming it there
		// too.
		request(param);
	}

	@SuppressWarnings({ "static-access", "null" })
	@Override
	protected List getParams() {
		// Each value is cast back to the type stored in requestConsume: String for most keys,
		// DeviceInfo for devInfo and VoucherBean for voucher. A value of any other type gives
		// ClassCastException.
		HashMap<String, Object> param = (HashMap<String, Object>) getRequestParam();
		String fb = (String) param.get("uid");
		String hn = (String) param.get("pwd");
		String xz = (String) param.get("consumeCoins");
		String wh = (String) param.get("goodName");
		String cd = (String) param.get("goodDes");
		String yn = (String) param.get("other");
		String sd = (String) param.get("appId");
		String ud = (String) param.get("user_orderid");
		DeviceInfo dv = (DeviceInfo) param.get("devInfo");
		String cl = (String) param.get("channelID");
		String km = (String) param.get("userParam");
		String gx = (String) param.get("token");
		VoucherBean voucher = (VoucherBean) param.get("voucher");
		// 动态参数
		List<NameValuePair> dynamicParams = new ArrayList<NameValuePair>();
		// Wire keys differ from map keys: uid is sent as gx and token as tk. The other protocols
		// use the same letters for other fields, so check what the server expects before changing
		// any of them.
		PayUtils.addNullableParam(dynamicParams, "gx", fb);
		PayUtils.addNullableParam(dynamicParams, "hn", hn);
		PayUtils.addParam(dynamicParams, "ud", ud);
		PayUtils.addParam(dynamicParams, "xz", xz);
		PayUtils.addParam(dynamicParams, "wh", wh);
		PayUtils.addParam(dynamicParams, "cd", cd);
		PayUtils.addParam(dynamicParams, "yn", yn);
		PayUtils.addParam(dynamicParams, "sd", sd);
		// The one DeviceInfo is sent twice, as an encoded description under div and as encoded ids
		// under fc.
		PayUtils.addParam(dynamicParams, "div", PayUtils.encodeDeviceDescription(dv));
		PayUtils.addParam(dynamicParams, "fc", PayUtils.encodeDeviceIds(dv));
		PayUtils.addNullableParam(dynamicParams, "km", km);
		PayUtils.addNullableParam(dynamicParams, "cl", cl);
		PayUtils.addParam(dynamicParams, "tk", gx);// 验证token
		PayUtils.addParam(dynamicParams, "acs", "1.1.6");// 版本号

		// Only the pairs collected so far are passed to signParams with "jx". Everything appended
		// to the returned list afterwards is not an input to it.
		SignedParams signedParams = RequestBuilder.signParams(dynamicParams, "jx");
		List<NameValuePair> params = signedParams.toList();
		List<NameValuePair> unsignedParams = new ArrayList<NameValuePair>();
		// The voucher id and type are added after signing, and voucher must not be null here
		// because its getters are called directly.
		PayUtils.addParam(unsignedParams, "vi", voucher.getId());
		PayUtils.addParam(unsignedParams, "vot", voucher.getVoucher_type());

		// The voucher pairs go through wrapParams before they are appended. The action name
		// xorder_consume goes last, also outside the signed pairs.
		params.addAll(RequestBuilder.wrapParams(unsignedParams));
		params.add(new BasicNameValuePair("a", "xorder_consume"));
		return params;
	}

	@SuppressWarnings("static-access")
	@Override
	protected String getTag() {
		return "消费";
	}

}
