/*
 * Claims a voucher for the current user. getParams takes the AppInfo and VoucherBean from the
 * request data map and adds the channel read through ChannelUtils from the context. It also adds
 * the device ids, device description and uid from LoginManager, and the voucher id and type. These
 * are keyed through RequestBuilder under uks, and the action get_voucher is appended. On code
 * 1000, parseResponse hands back the whole data object as a JSON string for the caller to parse.
 */
package com.privilin.payPlugin.protocol;

import android.content.Context;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.net.ApiUrls;
import com.privilin.loginplugin.AppInfo;
import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.error.ErrorMessages;
import com.privilin.loginplugin.net.request.RequestBuilder;
import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.protocols.PlatformProtocol;
import com.privilin.loginplugin.protocols.ProtocolResponse;
import com.privilin.payPlugin.PayUtils;
import com.privilin.payPlugin.utils.ChannelUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public final class GetVoucherProtocol extends PlatformProtocol
{
  public GetVoucherProtocol(Context context)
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

      // The reply's data object is passed on as its JSON text rather than parsed here.
      res.data = protocolResponse.data.toString();
    } else if (protocolResponse.code == 1001) {
      res.success = false;
      res.code = protocolResponse.code;
      res.message = protocolResponse.message;
    } else if (protocolResponse.code == 1002) {
      res.success = false;
      res.code = protocolResponse.code;
      res.message = ErrorMessages.MESSAGE_SERVER_EXCEPTION;
    }
    // Codes other than 1000, 1001 and 1002 return the TaskResult with none of its fields set here.
    return res;
  }

  @Override
  protected final List getParams() {
    HashMap map = (HashMap)getRequestData();
    AppInfo appInfo = (AppInfo)map.get("appInfo");
    VoucherBean voucher = (VoucherBean)map.get("voucher");

    List addParams = new ArrayList();
    PayUtils.addNameValuePair(addParams, "cfg", appInfo.appId);
    // The channel here comes from ChannelUtils using the protocol's context, not from
    // LoginManager.getChannelId as in the activity requests.
    PayUtils.addEncodedNameValuePair(addParams, "nea", ChannelUtils.getChannel(context));
    PayUtils.addNameValuePair(addParams, "ixq", PayUtils.encodeDeviceIds(LoginManager.getInstance().getDeviceInfo()));
    PayUtils.addNameValuePair(addParams, "dr", PayUtils.encodeDeviceDescription(LoginManager.getInstance().getDeviceInfo()));
    PayUtils.addNameValuePair(addParams, "sq", "1.1.6");
    PayUtils.addEncodedNameValuePair(addParams, "un", LoginManager.getInstance().getUserInfo().uid);

    // The voucher fields go inside the keyed body here, whereas DirectPayProtocol appends them
    // after build().
    PayUtils.addNameValuePair(addParams, "vi", voucher.getId());
    PayUtils.addNameValuePair(addParams, "vot", voucher.getVoucher_type());

    RequestBuilder requestBuilder = RequestBuilder.create(addParams, "uks");
    List bodyList = requestBuilder.build();
    bodyList.add(new BasicNameValuePair("a", "get_voucher"));
    return bodyList;
  }

  @Override
  protected final String getTag() {
    return "领取代金券";
  }
}
