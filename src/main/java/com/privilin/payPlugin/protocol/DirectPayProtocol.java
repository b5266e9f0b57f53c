/*
 * Submits a direct-pay order and turns the reply into a PayOrder. submitOrder gathers the caller's
 * order details, card data, device info and voucher, along with the uid, token, app id and channel
 * from LoginManager, into one map and calls execute. getParams reads that map back into name-value
 * pairs keyed through RequestBuilder under rj. It then appends the voucher id and type via
 * RequestBuilder.toNameValuePairs, followed by the action dorder. On code 1000, parseResponse
 * builds a PayOrder with the order id and, when present, the payment URL and the amount left after
 * the voucher.
 */
package com.privilin.payPlugin.protocol;

import android.content.Context;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.net.ApiUrls;
import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.error.ErrorMessages;
import com.privilin.loginplugin.net.request.RequestBuilder;
import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.device.DeviceInfo;
import com.privilin.loginplugin.protocols.PlatformProtocol;
import com.privilin.loginplugin.protocols.ProtocolResponse;
import com.privilin.payPlugin.PayUtils;
import com.privilin.payPlugin.bean.PayOrder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public final class DirectPayProtocol extends PlatformProtocol
{
  public DirectPayProtocol(Context context)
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
      if (protocolResponse.data != null) {
        // orderid is required on success; if it is missing, getString throws JSONException out of
        // parseResponse.
        String orderId = protocolResponse.data.getString("orderid");

        PayOrder order = new PayOrder();
        order.setOrderId(orderId);
        if (protocolResponse.data.has("pay_request_url")) {
          String payRequestUrl = protocolResponse.data.getString("pay_request_url");
          order.setPayRequestUrl(payRequestUrl);
        }

        if (protocolResponse.data.has("order_money_except_voucher_amount")) {
          // The amount arrives as a string and is parsed with Float.valueOf, so "12.50" becomes
          // 12.5f, while a non-numeric value throws NumberFormatException.
          Float orderMoneyExceptVoucherAmount = Float.valueOf(protocolResponse.data.getString("order_money_except_voucher_amount"));
          order.setOrderMoneyExceptVoucherAmount(orderMoneyExceptVoucherAmount);
        }

        res.data = order;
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

  /**
   * Each argument is stored under a fixed key that getParams reads back. getUserInfo() must return
   * a user here, and voucher must not be null, because getParams calls its getters
   * unconditionally.
   */
  public final void submitOrder(String orderId, String consumeCoins, String goodName, String goodDes, String other, DeviceInfo devInfo, String pay_type, String userParam, String type19, String cardNum, String cardPwd, String cardFee, VoucherBean voucher)
  {
    ZHUserInfo info = LoginManager.getInstance().getUserInfo();
    String token = LoginManager.getInstance().getUserStore().getToken();
    HashMap map = new HashMap();
    map.put("uid", info.uid);
    map.put("token", token);
    map.put("appId", LoginManager.getInstance().getLoginConfig().appId);
    map.put("consumeCoins", consumeCoins);
    map.put("goodName", goodName);
    map.put("goodDes", goodDes);
    map.put("other", other);
    map.put("user_orderid", orderId);
    map.put("devInfo", devInfo);
    map.put("channelID", LoginManager.getInstance().getChannelId());
    map.put("pay_type", pay_type);
    map.put("userParam", userParam);
    map.put("type_19", type19);
    map.put("cardNum", cardNum);
    map.put("cardPwd", cardPwd);
    map.put("cardFee", cardFee);
    map.put("appInfo", LoginManager.getInstance().getLoginConfig());

    map.put("voucher", voucher);
    execute(map);
  }

  @Override
  protected final List getParams() {
    HashMap map = (HashMap)getRequestData();
    String uid = (String)map.get("uid");
    String token = (String)map.get("token");
    String consumeCoins = (String)map.get("consumeCoins");
    String goodName = (String)map.get("goodName");
    String goodDes = (String)map.get("goodDes");
    String other = (String)map.get("other");
    String appId = (String)map.get("appId");
    String orderId = (String)map.get("user_orderid");
    DeviceInfo devInfo = (DeviceInfo)map.get("devInfo");

    String channelId = (String)map.get("channelID");
    String pay_type = (String)map.get("pay_type");
    String userParam = (String)map.get("userParam");
    String type19 = (String)map.get("type_19");
    String cardNum = (String)map.get("cardNum");
    String cardPwd = (String)map.get("cardPwd");
    String cardFee = (String)map.get("cardFee");


    VoucherBean voucher = (VoucherBean)map.get("voucher");


    List addParams = new ArrayList();
    // uid, userParam and channelId go through addEncodedNameValuePair; all the other fields use
    // the plain variant.
    PayUtils.addEncodedNameValuePair(addParams, "yx", uid);
    PayUtils.addNameValuePair(addParams, "zc", token);
    PayUtils.addNameValuePair(addParams, "cc", orderId);
    PayUtils.addNameValuePair(addParams, "mm", consumeCoins);
    PayUtils.addNameValuePair(addParams, "sw", goodName);
    PayUtils.addNameValuePair(addParams, "an", goodDes);
    PayUtils.addNameValuePair(addParams, "md", other);
    PayUtils.addNameValuePair(addParams, "wb", appId);

    // Device data here comes from the DeviceInfo passed to submitOrder, not from LoginManager.
    PayUtils.addNameValuePair(addParams, "div", PayUtils.encodeDeviceDescription(devInfo));
    PayUtils.addNameValuePair(addParams, "fc", PayUtils.encodeDeviceIds(devInfo));


    PayUtils.addEncodedNameValuePair(addParams, "up", userParam);
    PayUtils.addEncodedNameValuePair(addParams, "cl", channelId);
    PayUtils.addNameValuePair(addParams, "pt", pay_type);

    PayUtils.addNameValuePair(addParams, "at", type19);
    PayUtils.addNameValuePair(addParams, "dm", cardNum);
    PayUtils.addNameValuePair(addParams, "dn", cardPwd);
    PayUtils.addNameValuePair(addParams, "cf", cardFee);

    PayUtils.addNameValuePair(addParams, "wca", "1.1.6");
    RequestBuilder requestBuilder = RequestBuilder.create(addParams, "rj");
    List bodyList = requestBuilder.build();

    // voucher parameters are appended separately from the keyed request body
    List voucherArrayParams = new ArrayList();
    PayUtils.addNameValuePair(voucherArrayParams, "vi", voucher.getId());
    PayUtils.addNameValuePair(voucherArrayParams, "vot", voucher.getVoucher_type());
    // toNameValuePairs returns a list that replaces voucherArrayParams before it is appended to
    // the built body.
    voucherArrayParams = RequestBuilder.toNameValuePairs(voucherArrayParams);
    bodyList.addAll(voucherArrayParams);

    // The action name goes last, after the voucher pairs.
    bodyList.add(new BasicNameValuePair("a", "dorder"));
    return bodyList;
  }

  @Override
  protected final String getTag() {
    return "直充直消";
  }
}
