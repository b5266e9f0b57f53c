/*
 * Looks up a direct-charge order by id and refreshes the current user's VIP figures from the
 * reply. queryOrder packs the order id, the app id from the login config and the current
 * ZHUserInfo into a map and calls execute. The base PlatformProtocol then calls getParams, which
 * reads that map back, and parseResponse, which turns the reply into a TaskResult. Unlike
 * OrderQueryProtocol, the viplevel, upneedmoney and levelneedmoney fields go into the ZHUserInfo
 * singleton, not into the result map.
 */
package com.privilin.payPlugin.protocol;

import android.content.Context;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.net.ApiUrls;
import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.ZHUserInfo;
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

public final class DirectOrderQueryProtocol extends PlatformProtocol
{
  public DirectOrderQueryProtocol(Context context)
  {
    super(ApiUrls.acUrl, context);
  }

  /**
   * The keys stored here must match those getParams reads. The user info is captured at this call,
   * while the token is read later, inside getParams.
   */
  public final void queryOrder(String orderid)
  {
    HashMap infos = new HashMap();
    infos.put("orderid", orderid);
    infos.put("appId", LoginManager.getInstance().getLoginConfig().appId);
    infos.put("userInfo", LoginManager.getInstance().getUserInfo());
    execute(infos);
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
      // A success reply without a data object still counts as success, but res.data stays unset.
      if (protocolResponse.data != null) {
        HashMap map = new HashMap();
        // orderid, money and status are required: if any is missing, getString throws
        // JSONException, which parseResponse passes on to its caller.
        map.put("orderid", protocolResponse.data.getString("orderid"));
        map.put("money", protocolResponse.data.getString("money"));
        map.put("status", protocolResponse.data.getString("status"));
        // These optional fields update the shared user singleton as a side effect, so any code
        // reading ZHUserInfo afterwards sees the new VIP values.
        if (protocolResponse.data.has("viplevel")) {
          ZHUserInfo.getInstance().setViplevel(protocolResponse.data.getString("viplevel"));
        }
        if (protocolResponse.data.has("upneedmoney")) {
          ZHUserInfo.getInstance().setUpneedmoney(protocolResponse.data.getString("upneedmoney"));
        }
        if (protocolResponse.data.has("levelneedmoney")) {
          ZHUserInfo.getInstance().setLevelneedmoney(protocolResponse.data.getString("levelneedmoney"));
        }

        res.data = map;
      }
      // The server message is kept on a successful result too, not only on failures.
      res.message = protocolResponse.message;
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
    HashMap infos = (HashMap)getRequestData();
    String orderid = (String)infos.get("orderid");
    String appId = (String)infos.get("appId");
    // The token comes from the user store at the time the body is built, not from the request map.
    String token = LoginManager.getInstance().getUserStore().getToken();
    ZHUserInfo userInfo = (ZHUserInfo)infos.get("userInfo");

    List addParams = new ArrayList();
    PayUtils.addNameValuePair(addParams, "mn", orderid);
    PayUtils.addNameValuePair(addParams, "zp", appId);
    PayUtils.addEncodedNameValuePair(addParams, "yx", userInfo.uid);
    PayUtils.addNameValuePair(addParams, "tk", token);

    // Device identifiers and device description are both read from LoginManager's current
    // DeviceInfo.
    PayUtils.addNameValuePair(addParams, "sde", PayUtils.encodeDeviceIds(LoginManager.getInstance().getDeviceInfo()));
    PayUtils.addNameValuePair(addParams, "ssd", PayUtils.encodeDeviceDescription(LoginManager.getInstance().getDeviceInfo()));
    // Fixed literal sent under wa; the same value is sent by the other requests in this package
    // that carry one.
    PayUtils.addNameValuePair(addParams, "wa", "1.1.6");
    RequestBuilder requestBuilder = RequestBuilder.create(addParams, "qm");
    List bodyList = requestBuilder.build();
    bodyList.add(new BasicNameValuePair("a", "gtdorder"));
    return bodyList;
  }

  @Override
  protected final String getTag() {
    return "消费直充订单查询";
  }
}
