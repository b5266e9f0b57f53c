/*
 * Fetches the current recharge-bonus promotion and turns the server reply into a
 * PromotionActivity. getParams takes the AppInfo from the request data map and adds the app id, a
 * fixed version string, the package name and the encoded channel id. For a user whose secure level
 * is not zero it also adds the encoded local user name. RequestBuilder then assembles the list
 * with "sn", and the action "get_preferential_activity" is appended. parseResponse wraps the reply
 * in ProtocolResponse and, only on code 1000, copies the props object and selected data fields
 * into the result.
 */
package com.privilin.payPlugin.protocol.getactivity;

import android.content.Context;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.net.ApiUrls;
import com.privilin.loginplugin.AppInfo;
import com.privilin.loginplugin.error.ErrorMessages;
import com.privilin.loginplugin.net.request.RequestBuilder;
import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.protocols.PlatformProtocol;
import com.privilin.payPlugin.PayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public final class PreferentialActivityProtocol extends PlatformProtocol {

	public PreferentialActivityProtocol( Context ctx) {
		// Uses the same ApiUrls.acUrl endpoint as the record queries; the "a" pair added in
		// getParams selects which operation the server runs.
		super(ApiUrls.acUrl, ctx);
	}

	@Override
	protected final TaskResult parseResponse(Object params, String responseText)
			throws JSONException {
		TaskResult taskResult = new TaskResult();
		com.privilin.loginplugin.protocols.ProtocolResponse parser = new com.privilin.loginplugin.protocols.ProtocolResponse(responseText);
        // Any code other than 1000, 1001 or 1002 matches none of the branches, so the TaskResult
        // is returned exactly as constructed.
        if (parser.resultCode == 1000) {
            taskResult.success = true;
            
			PromotionActivity promotionActivity = new PromotionActivity();
			// Each props field is copied only when its key is present, so an absent key leaves
			// that PropsInfo field unset.
			PropsInfo propsInfo = new PropsInfo();
			
			//解析道具信息
			if(parser.propsJson.has("id"))
				propsInfo.setId(parser.propsJson.getString("id"));
			if(parser.propsJson.has("name"))
				propsInfo.setName(parser.propsJson.getString("name"));
			if(parser.propsJson.has("scale"))
				propsInfo.setScale(parser.propsJson.getString("scale"));
			if(parser.propsJson.has("count"))
				propsInfo.setCount(parser.propsJson.getString("count"));
			promotionActivity.setPropsInfo(propsInfo);
			
			//解析data
			if(parser.dataJson.has("title"))//商品名称
				promotionActivity.setTitle(parser.dataJson.getString("title"));
			if(parser.dataJson.has("ltitle")){//横屏商品名称
				promotionActivity.setLandscapeTitle(parser.dataJson.getString("ltitle"));
			}
			if(parser.dataJson.has("ipad_ltitle")){//平板横屏商品名称
				parser.dataJson.getString("ipad_ltitle");
			}
			if(parser.dataJson.has("defprice")){//默认列表价格  6|10|20   
				parser.dataJson.getString("defprice");
				String defprice = parser.dataJson.getString("defprice");
				ArrayList defPrice = new ArrayList();
				StringBuffer sb = new StringBuffer();
				// Splits the pipe-separated list one character at a time. For "6|10|20", each "|"
				// flushes the digits gathered so far ("6", then "10"), and the last character
				// flushes "20", giving three rows. A trailing "|" adds no extra row, and an empty
				// string leaves the list empty.
				for(int i=0;i<defprice.length();i++){
					if(!defprice.substring(i,i+1).equals("|")){
						sb.append(defprice.substring(i,i+1));
						if(i == defprice.length()-1){
							// Each row has the same three-string shape as an actprice row: a
							// "recharge N yuan" label, a "bonus 0 yuan" label and the bare amount
							// N.
							defPrice.add(new String[]{"充"+sb+"元","送0元",sb+""});
						}
					}else {
						defPrice.add(new String[]{"充"+sb+"元","送0元",sb+""});
						sb = new StringBuffer();
					}
				}
				promotionActivity.setDefaultPriceList(defPrice);
			}
			if(parser.dataJson.has("banner")){
				parser.dataJson.getString("banner");
			}
			if(parser.dataJson.has("banner2")){
				parser.dataJson.getString("banner2");
			}
			if(parser.dataJson.has("banner3")){
				parser.dataJson.getString("banner3");
			}
			if(parser.dataJson.has("banner4")){
				parser.dataJson.getString("banner4");
			}
			if(parser.dataJson.has("price")){//默认价格
				parser.dataJson.getString("price");
			}
			if(parser.dataJson.has("vip_privilege")){//vip特权
				promotionActivity.setVipPrivilege(parser.dataJson.getString("vip_privilege"));
			}
			if(parser.dataJson.has("actprice")){//活动价格列表
				String actprice = parser.dataJson.getString("actprice");
				// An empty actprice string skips parsing, so priceList keeps its default empty
				// list.
				if(!actprice.equals("")){
					JSONArray priceArray = new JSONArray(actprice);
					ArrayList actPrice = new ArrayList();
					for (int i = 0; i < priceArray.length(); i++) {
						// Each element must itself be a JSON array with at least three items; a
						// shorter row makes getString throw JSONException, which propagates out of
						// parseResponse.
						JSONArray chargeTypeArray = (JSONArray)priceArray.get(i);
						actPrice.add(new String[] { chargeTypeArray.getString(0),
								chargeTypeArray.getString(1),
								chargeTypeArray.getString(2) });
					}
					promotionActivity.setPriceList(actPrice);
				}
			}
			taskResult.data = promotionActivity;
        } else if (parser.resultCode == 1001) {
            taskResult.success = false;
            taskResult.code = parser.resultCode;
            taskResult.message = parser.resultMessage;
        } else if (parser.resultCode == 1002) {
            taskResult.success = false;
            taskResult.code = parser.resultCode;
            taskResult.message = ErrorMessages.MESSAGE_SERVER_EXCEPTION;
        }
		return taskResult;
	}

	@Override
	protected final List<NameValuePair> getParams() {
		@SuppressWarnings("unchecked")
		HashMap<String, Object> req=(HashMap<String, Object>) getRequestData();
		AppInfo appInfo=(AppInfo) req.get("appInfo");
		
		ArrayList pairs = new ArrayList();
		PayUtils.addNameValuePair(pairs, "ad", appInfo.appId);
		PayUtils.addNameValuePair(pairs, "cd", "1.1.6");
		PayUtils.addNameValuePair(pairs, "csd", appInfo.packageName);
		PayUtils.addEncodedNameValuePair(pairs, "cl", LoginManager.getInstance().getChannelId());
		
		if (LoginManager.getInstance().getUserInfo().getSecureLevel() != 0) {
			PayUtils.addEncodedNameValuePair(pairs,"un",LoginManager.getInstance().getUserInfo().getLocalUserName());
		}

		List<NameValuePair> nameValuePairs = RequestBuilder.build(pairs, "sn").toList();
        nameValuePairs.add(new BasicNameValuePair("a", "get_preferential_activity"));
		return nameValuePairs;
	}

	@Override
	protected final String getTag() {
		return "获取充返活动";
	}

}
