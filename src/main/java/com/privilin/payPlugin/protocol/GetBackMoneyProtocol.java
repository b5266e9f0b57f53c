/*
 * Asks the server how much is returned for a charge amount under an activity, and passes that
 * figure on as a string. getParams follows the same pattern as CustomCalculateProtocol, but sends
 * the charge amount under ncm instead of the input amount under csd. It also uses the action
 * get_back_money. parseResponse maps codes 1000, 1001 and 1002 into a TaskResult.
 */
package com.privilin.payPlugin.protocol;

import android.content.Context;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.net.ApiUrls;
import com.privilin.loginplugin.AppInfo;
import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.error.ErrorMessages;
import com.privilin.loginplugin.net.request.RequestBuilder;
import com.privilin.loginplugin.protocols.PlatformProtocol;
import com.privilin.loginplugin.protocols.ProtocolResponse;
import com.privilin.payPlugin.PayUtils;
import com.privilin.payPlugin.infos.ActivityAmountInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public final class GetBackMoneyProtocol extends PlatformProtocol
{
  public GetBackMoneyProtocol(Context context)
  {
    super(ApiUrls.acUrl, context);
  }

  @Override
  protected final TaskResult parseResponse(Object result, String response) throws JSONException
  {
    TaskResult res = new TaskResult();
    ProtocolResponse protocolResponse = new ProtocolResponse(response);
    // 1000: success, 1001: failure with the server's message, 1002: server exception
    if (protocolResponse.code == 1000) {
      res.success = true;

      // Empty string when back_moneys is absent, so a code 1000 result always holds a String in
      // res.data.
      String backMoney = "";
      if (protocolResponse.data.has("back_moneys")) {
        backMoney = protocolResponse.data.getString("back_moneys");
      }

      res.data = backMoney;
    } else if (protocolResponse.code == 1001) {
      res.success = false;
      res.code = protocolResponse.code;
      res.message = protocolResponse.message;
    } else if (protocolResponse.code == 1002) {
      res.success = false;
      res.code = protocolResponse.code;
      res.message = ErrorMessages.MESSAGE_SERVER_EXCEPTION;
    }
    // Codes outside 1000, 1001 and 1002 leave the new TaskResult with none of its fields set here.
    return res;
  }

  @Override
  protected final List getParams() {
    // Request data needs an AppInfo under "appInfo" and an ActivityAmountInfo under "info".
    HashMap map = (HashMap)getRequestData();
    AppInfo appInfo = (AppInfo)map.get("appInfo");
    ActivityAmountInfo info = (ActivityAmountInfo)map.get("info");

    List addParams = new ArrayList();
    PayUtils.addNameValuePair(addParams, "hba", appInfo.appId);
      PayUtils.addEncodedNameValuePair(addParams, "wes", LoginManager.getInstance().getChannelId());
      PayUtils.addNameValuePair(addParams, "ncm", info.getChargeAmount());
      PayUtils.addNameValuePair(addParams, "at", info.getActivityType());
      PayUtils.addNameValuePair(addParams, "cbi", info.getActivityInfo());
      // ln is added only for users whose secure level is nonzero.
      if (LoginManager.getInstance().getUserInfo().getSecureLevel() != 0) {
        PayUtils.addEncodedNameValuePair(addParams, "ln", LoginManager.getInstance().getUserInfo().getLocalUserName());
      }

    // Same evd key as CustomCalculateProtocol; only the amount field and the action appended after
    // build() differ from that request.
    RequestBuilder requestBuilder = RequestBuilder.create(addParams, "evd");
    List bodyList = requestBuilder.build();
    bodyList.add(new BasicNameValuePair("a", "get_back_money"));
    return bodyList;
  }

  @Override
  protected final String getTag() {
    return "送返金额换算";
  }
}
