/*
 * Queries an order by id and returns its fields in a map. The caller passes execute a HashMap with
 * orderid and appId. getParams reads these back, adds the device ids and description from
 * LoginManager, keys everything under ik and appends the action gtorder; no user id or token is
 * sent. parseResponse gives codes 1002 and 1003 fixed messages and passes 1001 and any other
 * failure code on with the server's message. The optional VIP fields are returned in the result
 * map, leaving the shared user info unchanged.
 */
package com.privilin.payPlugin.protocol;

import android.content.Context;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.net.ApiUrls;
import com.privilin.loginplugin.LoginManager;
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

public final class OrderQueryProtocol extends PlatformProtocol
{
  public OrderQueryProtocol(Context context)
  {
    super(ApiUrls.acUrl, context);
  }

  @Override
  protected final TaskResult parseResponse(Object result, String response) throws JSONException
  {
    TaskResult res = new TaskResult();
    ProtocolResponse protocolResponse = new ProtocolResponse(response);
    // 1000: success, 1002: server exception, 1003: idle or logged in elsewhere,
    // any other code fails with the server's message
    if (protocolResponse.code == 1000) {
      res.success = true;
      // A success reply without data is still a success, with res.data unset.
      if (protocolResponse.data != null) {
        HashMap map = new HashMap();
        // orderid, money and status must be present, or getString throws JSONException. All values
        // stay strings; money, for example, is not parsed into a number.
        map.put("orderid", protocolResponse.data.getString("orderid"));
        map.put("money", protocolResponse.data.getString("money"));
        map.put("status", protocolResponse.data.getString("status"));
        // The optional VIP keys appear in the map only when the reply contains them, so readers of
        // the map must handle their absence.
        if (protocolResponse.data.has("viplevel")) {
          map.put("viplevel", protocolResponse.data.getString("viplevel"));
        }
        if (protocolResponse.data.has("upneedmoney")) {
          map.put("upneedmoney", protocolResponse.data.getString("upneedmoney"));
        }
        if (protocolResponse.data.has("levelneedmoney")) {
          map.put("levelneedmoney", protocolResponse.data.getString("levelneedmoney"));
        }
        res.data = map;
      }
    } else if (protocolResponse.code == 1001) {
      res.success = false;
      res.code = protocolResponse.code;
      res.message = protocolResponse.message;
    } else if (protocolResponse.code == 1002) {
      res.success = false;
      res.code = protocolResponse.code;
      res.message = ErrorMessages.MESSAGE_SERVER_EXCEPTION;
    } else if (protocolResponse.code == 1003) {
      res.success = false;
      res.code = protocolResponse.code;
      res.message = ErrorMessages.MESSAGE_IDLE_OR_REMOTE_LOGIN;
    } else {
      res.success = false;
      res.code = protocolResponse.code;
      res.message = protocolResponse.message;
    }

    return res;
  }

  @Override
  protected final List getParams() {
    // Request data must be a HashMap with String values under orderid and appId; any other value
    // type fails the cast with ClassCastException.
    HashMap infos = (HashMap)getRequestData();
    String orderid = (String)infos.get("orderid");
    String appId = (String)infos.get("appId");

    List addParams = new ArrayList();
    PayUtils.addNameValuePair(addParams, "ef", orderid);
    PayUtils.addNameValuePair(addParams, "gh", appId);
    PayUtils.addNameValuePair(addParams, "se", PayUtils.encodeDeviceIds(LoginManager.getInstance().getDeviceInfo()));
    PayUtils.addNameValuePair(addParams, "dd", PayUtils.encodeDeviceDescription(LoginManager.getInstance().getDeviceInfo()));
    // Fixed literal sent under wq, the same value the other requests in this package send.
    PayUtils.addNameValuePair(addParams, "wq", "1.1.6");
    RequestBuilder requestBuilder = RequestBuilder.create(addParams, "ik");
    List bodyList = requestBuilder.build();
    bodyList.add(new BasicNameValuePair("a", "gtorder"));
    return bodyList;
  }

  @Override
  protected final String getTag() {
    return "消费订单查询";
  }
}
