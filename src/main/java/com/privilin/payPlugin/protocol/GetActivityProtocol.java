/*
 * Fetches the current activity description for an app. getParams sends only the app id from the
 * AppInfo stored under appInfo in the request data, keyed through RequestBuilder under sn and
 * tagged with the action getactivity. parseResponse returns a map holding title and ltitle, plus
 * banner and price when the reply includes them.
 */
package com.privilin.payPlugin.protocol;

import android.content.Context;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.net.ApiUrls;
import com.privilin.loginplugin.AppInfo;
import com.privilin.loginplugin.error.ErrorMessages;
import com.privilin.loginplugin.net.request.RequestBuilder;
import com.privilin.loginplugin.protocols.PlatformProtocol;
import com.privilin.loginplugin.protocols.ProtocolResponse;
import com.privilin.payPlugin.PayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public final class GetActivityProtocol extends PlatformProtocol
{
  public GetActivityProtocol(Context context)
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
      // title and ltitle are required, and a missing one makes getString throw JSONException.
      // banner and price are simply absent from the map when the reply lacks them.
      HashMap map = new HashMap();
      map.put("title", protocolResponse.data.getString("title"));
      map.put("ltitle", protocolResponse.data.getString("ltitle"));
      if (protocolResponse.data.has("banner")) {
        map.put("banner", protocolResponse.data.getString("banner"));
      }
      if (protocolResponse.data.has("price")) {
        map.put("price", protocolResponse.data.getString("price"));
      }
      res.data = map;
    } else if (protocolResponse.code == 1001) {
      res.success = false;
      res.code = protocolResponse.code;
      res.message = protocolResponse.message; 
    }
    else if (protocolResponse.code == 1002) {
      res.success = false;
      res.code = protocolResponse.code;
      res.message = ErrorMessages.MESSAGE_SERVER_EXCEPTION;
    }
    // For any code other than 1000, 1001 or 1002, the TaskResult is returned as constructed, with
    // none of its fields set here.
    return res;
  }

  @Override
  protected final List getParams()
  {
    // Request data must be a HashMap holding an AppInfo under appInfo.
    HashMap map = (HashMap)getRequestData();
    AppInfo appInfo = (AppInfo)map.get("appInfo");

    List addParams = new ArrayList();
    PayUtils.addNameValuePair(addParams, "ad", appInfo.appId);
    RequestBuilder requestBuilder = RequestBuilder.create(addParams, "sn");
    List bodyList = requestBuilder.build();
    bodyList.add(new BasicNameValuePair("a", "getactivity"));
    return bodyList;
  }

  @Override
  protected final String getTag() {
    return "获取充返活动(青木用)";
  }
}
