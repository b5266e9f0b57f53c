/*
 * Creates a recharge order and parses the reply into a PayOrder. getParams reads the payment, card
 * and recharge fields from the request map and adds encoded device ids, a description and the
 * channel id. It signs these with "qh", then appends rt, cs and, when rt is "2", ri outside the
 * signed set, followed by the corder action. parseResponse fills a PayOrder from orderid, money
 * and an optional pay_request_url. When the body has a weixin object, it also fills a
 * WeixinPayInfo from that object's fields.
 */
package com.privilin.payPlugin.protocol;

import android.content.Context;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.net.ApiUrls;
import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.error.ErrorMessages;
import com.privilin.loginplugin.net.request.RequestBuilder;
import com.privilin.loginplugin.net.request.SignedParams;
import com.privilin.loginplugin.protocols.PlatformProtocol;
import com.privilin.loginplugin.protocols.ProtocolResponse;
import com.privilin.payPlugin.PayUtils;
import com.privilin.payPlugin.bean.PayOrder;
import com.privilin.payPlugin.bean.WeixinPayInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public final class RechargeProtocol extends PlatformProtocol {

	public RechargeProtocol(Context context) {
		super(ApiUrls.acUrl, context);
	}

	@SuppressWarnings({ "unused", "static-access" })
	@Override
	protected TaskResult parseResponse(Object param, String response)
			throws JSONException {
		TaskResult taskResult = new TaskResult();
		ProtocolResponse pr = new ProtocolResponse(response);
		if (pr.code == 1000) {
			taskResult.success = true;
			// The PayOrder is created before the body check, so a 1000 reply without a body still
			// returns an empty PayOrder as data.
			PayOrder payOrder = new PayOrder();

			if (pr.json != null) {
				JSONObject body = pr.json;
				// orderid and money are required in any body, and money must be numeric; a missing
				// or bad value throws JSONException and no result is returned.
				payOrder.setOrderId(body.getString("orderid"));
				payOrder.setMoney(body.getDouble("money"));
				// pay_request_url is optional and stays unset when absent.
				if (body.has("pay_request_url")) {
					payOrder.setPayRequestUrl(body.getString("pay_request_url"));
				}

				if (body.has("can_use_return_card")) {
					String canusereturncard = body
							.getString("can_use_return_card");
				}

				// 解析微信支付的返回结果
				if (body.has("weixin")) {
					// getJSONObject throws JSONException when weixin is present but not an object,
					// which fails the whole parse.
					JSONObject weixinresinfo = body.getJSONObject("weixin");
					if (weixinresinfo != null) {
						WeixinPayInfo _weixinpay = new WeixinPayInfo();
						String orderid = body.getString("orderid");
						// Every weixin field is required. timestamp is read as a long, so "1500"
						// and 1500 both give 1500, and a non-numeric value throws.
						_weixinpay.setAppId(weixinresinfo.getString("appid"));

						_weixinpay.setPartnerId(weixinresinfo
								.getString("partnerid"));
						_weixinpay.setPrepayId(weixinresinfo
								.getString("prepayid"));
						_weixinpay.setNonceStr(weixinresinfo
								.getString("noncestr"));
						_weixinpay.setTimestamp(weixinresinfo
								.getLong("timestamp"));
						_weixinpay.setPackageValue(weixinresinfo
								.getString("package"));
						_weixinpay.setSign(weixinresinfo.getString("sign"));
						payOrder.setWeixinPayInfo(_weixinpay);
					}
				}

			}
			taskResult.data = payOrder;
		} else if (pr.code == 1001) {
			// 1001 keeps the server's own code and message.
			taskResult.success = false;
			taskResult.code = pr.code;
			taskResult.message = pr.message;
		} else if (pr.code == 1002) {
			taskResult.success = false;
			taskResult.code = pr.code;
			taskResult.message = ErrorMessages.MESSAGE_SERVER_EXCEPTION;
		} else if (pr.code == 1003) {
			taskResult.success = false;
			taskResult.code = pr.code;
			taskResult.message = ErrorMessages.MESSAGE_IDLE_OR_REMOTE_LOGIN;
		} else {
			taskResult.success = false;
			taskResult.code = pr.code;
			taskResult.message = pr.message;
		}
		return taskResult;
	}

	@Override
	protected List getParams() {
		HashMap<String, Object> param = (HashMap<String, Object>) getRequestParam();
		// Every value is expected to be a String; any other type gives ClassCastException.
		String uid = (String) param.get("uid");
		String gx = (String) param.get("token");
		String gl = (String) param.get("payCoins");
		String lz = (String) param.get("payType");
		String km = (String) param.get("other");
		String ls = (String) param.get("appId");
		String at = (String) param.get("type_19");
		String dm = (String) param.get("cardNum");
		String dn = (String) param.get("cardPwd");
		String rt = (String) param.get("rechargeType");
		String ri = (String) param.get("rechargeReturnCardId");
		String cs = (String) param.get("clientscene");

		List<NameValuePair> dynamicParams = new ArrayList<NameValuePair>();
		// Here gx carries the token and fb the uid, unlike the consume request, so the wire
		// letters are specific to each request.
		PayUtils.addNullableParam(dynamicParams, "fb", uid);
		PayUtils.addParam(dynamicParams, "gx", gx);
		PayUtils.addParam(dynamicParams, "gl", gl);
		PayUtils.addParam(dynamicParams, "lz", lz);
		PayUtils.addParam(dynamicParams, "km", km);
		PayUtils.addParam(dynamicParams, "ls", ls);
		PayUtils.addParam(dynamicParams, "at", at);
		PayUtils.addParam(dynamicParams, "dm", dm);
		PayUtils.addParam(dynamicParams, "dn", dn);
		PayUtils.addParam(dynamicParams, "sss", PayUtils.encodeDeviceIds(LoginManager.getInstance()
				.getDeviceInfo()));
		PayUtils.addParam(dynamicParams, "nnf", PayUtils.encodeDeviceDescription(LoginManager.getInstance()
				.getDeviceInfo()));
		PayUtils.addParam(dynamicParams, "dfs", "1.1.6");
		// The channel id is taken from LoginManager when the pairs are built, not from the request
		// map.
		PayUtils.addNullableParam(
				dynamicParams,
				"dps",
				LoginManager.getInstance().getChannelId());

		SignedParams signedParams = RequestBuilder.signParams(dynamicParams, "qh");
		List<NameValuePair> params = signedParams.toList();
		List<NameValuePair> unsignedParams = new ArrayList<NameValuePair>();

		// rt is always sent, and ri follows only when rt is exactly "2": an rt of "1" sends rt and
		// cs alone. These pairs go through wrapParams, not signParams.
		PayUtils.addParam(unsignedParams, "rt", rt);
		if ("2".equals(rt)) {
			PayUtils.addParam(unsignedParams, "ri", ri);
		}
		PayUtils.addParam(unsignedParams, "cs", cs);
		params.addAll(RequestBuilder.wrapParams(unsignedParams));
		// The corder action name is appended last, outside the signed pairs.
		params.add(new BasicNameValuePair("a", "corder"));
		return params;
	}

	@Override
	protected String getTag() {

		return "充值";
	}

}
