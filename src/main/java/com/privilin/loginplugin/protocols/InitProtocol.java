/*
 * Runs app initialization and unpacks the server's startup configuration. getParams takes only
 * isTestMode from the parameter map. The app config, device info and channel ID come from the
 * LoginManager singleton. parseResponse expects the response object to be a HashMap holding a
 * Boolean isTestMode, which it echoes back. On code 1000 it reads optional update, phone,
 * tourist-button, coin-support, payment and activity fields into one map in result.data. Along the
 * way it persists per-payment limits to SharedPreferences and hands the payment list to
 * PayType.initPayOrRechargeType.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.net.ApiUrls;
import com.privilin.loginplugin.AppInfo;
import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.error.ErrorMessages;
import com.privilin.loginplugin.device.DeviceInfo;
import com.privilin.loginplugin.net.request.RequestBuilder;
import com.privilin.payPlugin.PayUtils;
import com.privilin.payPlugin.utils.PayType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用初始化
 * **/
public final class InitProtocol extends BaseProtocol {
	/**
	 * [ a=init_sdk ] [ xx=包名 st=是否测试模式 ed=渠道标识 gh=device_info dr=order_info]
	 * */

	public InitProtocol(Context mContext) {
		super(ApiUrls.acUrl, mContext);
	}

	@Override
	protected TaskResult parseResponse(Object response, String responseString) throws JSONException {
		TaskResult result = new TaskResult();
		HashMap<String, Object> hashResult = (HashMap<String, Object>) response;
		List<Map<String, String>> payTypes = new ArrayList<Map<String, String>>();
		// The response map must hold isTestMode as a Boolean, because a missing value cannot be
		// unboxed to boolean.
		boolean isTestMode = (Boolean) hashResult.get("isTestMode");

		// 声明返回的变量
		boolean isForceUpdate = false; // 是否强制更新
		boolean isDataExsit = false; // 时候返回了可以升级的data数据块
		String app_webview_url = null;
		String version = "";
		String clientData = null;
		String phone = null;
		String regPhone = null;
		// These default limits are returned unchanged unless a pay_types entry with a matching id
		// carries a limit. For example, if only the ALI entry has a limit, cardpay stays "500" and
		// unionpay stays "1000".
		String alipay = "500";
		String cardpay = "500";
		String unionpay = "1000";
		boolean isShowTouristLogin = false;// 判断是否显示游客登录
		boolean isSupportPrivilinCoin = false;// 判断是否支持海马币
		String title = null;
		String url = null;
		String content = null;

		ProtocolResponse protocolResponse = new ProtocolResponse(responseString);
		if (protocolResponse.code == 1000) {
			JSONObject jsonData = protocolResponse.json;
			// 强制更新
			if (jsonData.has("forced_up")) {
				// Only the exact string "1" turns forced update on. "0", "true" or any other text
				// leaves it false.
				String fu = jsonData.getString("forced_up");
				if (fu.equals("1")) {
					isForceUpdate = true;
				}
			}
			// 判断升级信息
			if (jsonData.has("info")) {
				String info = jsonData.getString("info");
				// The info block is skipped when it is empty or reads as the text "null", which is
				// what org.json's getString gives for a JSON null.
				if (!info.equals("null") && !"".equals(info)) {
					JSONObject json = (JSONObject) jsonData.get("info");
					// When a version is present, the whole info object is kept as clientData text
					// and isDataExsit marks that upgrade data exists. Otherwise only the webview
					// URL is taken. Both branches need app_webview_url, or getString throws
					// JSONException.
					if (json.has("version")) {
						app_webview_url = json.getString("app_webview_url");
						version = json.getString("version");
						clientData = json.toString();
						isDataExsit = true;
					} else {
						app_webview_url = json.getString("app_webview_url");
					}
				}
			}

			if (jsonData.has("phone")) {
				phone = jsonData.getString("phone");
			}
			if (jsonData.has("sphone")) {
				regPhone = jsonData.getString("sphone");
			}

			if (jsonData.has("show_g_btn")) {
				// getInt needs a number or numeric string here. Any value other than 1 clears the
				// flag.
				int show_g_btn = jsonData.getInt("show_g_btn");
				if (show_g_btn == 1) {
					isShowTouristLogin = true;
				} else {
					isShowTouristLogin = false;
				}
			}
			if (jsonData.has("is_support_haimabi")) {
				int is_support_haimabi = jsonData.getInt("is_support_haimabi");
				if (is_support_haimabi == 1) {
					isSupportPrivilinCoin = true;
				} else {
					isSupportPrivilinCoin = false;
				}
			}

			// 支付信息
			if (jsonData.has("pay_types")) {
				// Each array entry becomes one map holding only the keys it actually has. Every
				// entry is added to payTypes, even one with no id or limit. PayType is
				// re-initialised only when pay_types is present.
				JSONArray payTypesJson = jsonData.getJSONArray("pay_types");
				for (int i = 0; i < payTypesJson.length(); i++) {
					Map<String, String> item = new HashMap<String, String>();
					if (payTypesJson.getJSONObject(i).has("id")) {
						item.put("id", payTypesJson.getJSONObject(i).getString("id"));
					}
					if (payTypesJson.getJSONObject(i).has("name")) {
						item.put("name", payTypesJson.getJSONObject(i).getString("name"));
					}
					if (payTypesJson.getJSONObject(i).has("desc")) {
						item.put("desc", payTypesJson.getJSONObject(i).getString("desc"));
					}
					if (payTypesJson.getJSONObject(i).has("limit")) {
						// The limit is read with getInt and stored as a decimal string. For
						// example, a limit of 2000 gives "2000". If the id matches ALI, that
						// string is copied to alipay and saved as int 2000 under "ali_limit" in
						// the "ZH_PRIVILIN_SDK" preferences. commit writes synchronously.
						item.put("limit", payTypesJson.getJSONObject(i).getInt("limit") + "");
						// An id that matches none of the three PayType indexes only affects its
						// own item map.
						if (PayType.ALI.getIndex().equals(item.get("id"))) {
							alipay = item.get("limit");
							context.getSharedPreferences("ZH_PRIVILIN_SDK", Context.MODE_PRIVATE).edit().putInt("ali_limit", Integer.parseInt(alipay)).commit();
						}
						if (PayType.UNION.getIndex().equals(item.get("id"))) {
							unionpay = item.get("limit");
							context.getSharedPreferences("ZH_PRIVILIN_SDK", Context.MODE_PRIVATE).edit().putInt("union_limit", Integer.parseInt(unionpay)).commit();
						}
						if (PayType.CARD.getIndex().equals(item.get("id"))) {
							cardpay = item.get("limit");
							context.getSharedPreferences("ZH_PRIVILIN_SDK", Context.MODE_PRIVATE).edit().putInt("card_limit", Integer.parseInt(cardpay)).commit();
						}
					}
					if (payTypesJson.getJSONObject(i).has("display")) {
						item.put("display", payTypesJson.getJSONObject(i).getString("display"));
					}
					payTypes.add(item);
				}
				// 初始化支付渠道
				PayType.initPayOrRechargeType(payTypes);
			}

			// 活动信息
			if (jsonData.has("activity")) {
				// When an activity object is present, all of content, title and url are required.
				// A missing one throws JSONException out of parseResponse.
				JSONObject activity = jsonData.getJSONObject("activity");
				content = activity.getString("content");
				title = activity.getString("title");
				url = activity.getString("url");
			}

			result.success = true;

			// These keys are what callers read from result.data. The flags are boxed Booleans and
			// the three pay limits stay strings.
			Map<String, Object> info = new HashMap<String, Object>();
			info.put("isForceUpdate", isForceUpdate);
			info.put("isTestMode", isTestMode);
			info.put("isDataExsit", isDataExsit);
			info.put("app_webview_url", app_webview_url);
			info.put("version", version);
			info.put("clientData", clientData);
			info.put("phone", phone);
			info.put("regPhone", regPhone);
			info.put("alipay", alipay);
			info.put("cardpay", cardpay);
			info.put("unionpay", unionpay);
			info.put("title", title);
			info.put("url", url);
			info.put("content", content);
			info.put("isShowTouristLogin", isShowTouristLogin);
			info.put("isSupportPrivilinCoin", isSupportPrivilinCoin);
			result.data = info;
		} else if (protocolResponse.code == 1001) {
			result.success = false;
			result.code = protocolResponse.code;
			result.message = protocolResponse.message;
		} else if (protocolResponse.code == 1002) {
			// 服务器异常
			result.success = false;
			result.code = protocolResponse.code;
			// 1002 replaces the server text with a fixed message. 1003 has no branch here, so it
			// falls to the last case and keeps the server's message.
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
		// isTestMode must be in the parameter map as a Boolean.
		boolean isTestMode = (Boolean) hashParam.get("isTestMode");
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		PayUtils.addNameValuePair(list, "xx", appInfo.packageName);
		// The flag is sent as the text "true" or "false".
		PayUtils.addNameValuePair(list, "st", isTestMode + "");
		// The channel ID goes through the encoded helper, while the other values here use the
		// plain one.
		PayUtils.addEncodedNameValuePair(list, "ed", channelId);
		PayUtils.addNameValuePair(list, "gh", PayUtils.encodeDeviceIds(deviceInfo));
		PayUtils.addNameValuePair(list, "dr", PayUtils.encodeDeviceDescription(deviceInfo));
		PayUtils.addNameValuePair(list, "vr", appInfo.sdkVersion);
		PayUtils.addNameValuePair(list, "sq", "");
		PayUtils.addNameValuePair(list, "tt", "1.1.6");
		PayUtils.addNameValuePair(list, "op", "");
		PayUtils.addNameValuePair(list, "lk", appInfo.appId);
		RequestBuilder builder = RequestBuilder.build(list, "dkl");
		List<NameValuePair> params = builder.toParams();
		// The action pair is added after toParams, outside the builder's list.
		params.add(new BasicNameValuePair("a", "init_sdk"));
		return params;
	}

	@Override
	protected String getTag() {
		return "应用程序初始化";
	}

}
