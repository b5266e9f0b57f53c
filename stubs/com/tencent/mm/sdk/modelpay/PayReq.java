/*
 * Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelpay.PayReq, with only the fields the SDK's
 * code sets.
 */
package com.tencent.mm.sdk.modelpay;

public class PayReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
