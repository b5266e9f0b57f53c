/*
 * Performs a guest login against the acUrl endpoint and turns the reply into a fresh user record.
 * getParams reads appInfo, devInfo, channelID, netType and timeMillis from the HashMap parameter.
 * It builds the pairs with RequestBuilder under "uks" and appends a=guest_loginin. On code 1000,
 * parseResponse stores the returned token in LoginManager's user store and copies the optional
 * fields into a ZHUserInfo. Other codes return a failed result with the server's code and message.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.AppInfo;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.net.request.RequestBuilder;
import com.privilin.loginplugin.device.DeviceInfo;
import com.privilin.payPlugin.PayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * Guest login. The result is written into a new ZHUserInfo, so the record of the account that
 * logged in before stays as it was.
 */
public final class GuestLoginProtocol extends PlatformProtocol {

    public GuestLoginProtocol(Context context) {
        super(com.privilin.lib.net.ApiUrls.acUrl, context);
    }

    @Override
    protected final TaskResult parseResponse(Object param, String result) throws JSONException {
        TaskResult tr = new TaskResult();
        ProtocolResponse response = new ProtocolResponse(result);

        if (response.code == 1000) { // 逻辑业务成功，返回用户信息
            ZHUserInfo userInfo = ZHUserInfo.getNewInstance();
            tr.success = true;
            // When data is null the result is still a success, and it carries the new instance
            // with only its defaults.
            if (response.data != null) {
                // token is read with getString. A 1000 reply whose data lacks token throws
                // JSONException out of parseResponse before any user field is set.
                LoginManager.getInstance().getUserStore().setToken(response.data.getString("token"));
                // Money is set to zero every time; the reply is never read for a balance here.
                userInfo.setPrivilinMoney(0.0f);
                // Each field below is copied only when its key is present, so a missing key leaves
                // the new instance's default.
                if (response.data.has("loginname")) {
                    userInfo.uid = response.data.getString("loginname");
                }
                if (response.data.has("levelid")) {
                    userInfo.secureLevel = response.data.getInt("levelid");
                }
                if (response.data.has("mid")) {
                    userInfo.udid = response.data.getString("mid");
                }
                if (response.data.has("vtoken")) {
                    userInfo.loginToken = response.data.getString("vtoken");
                }
                if (response.data.has("viplevel")) {
                    userInfo.setViplevel(response.data.getString("viplevel"));
                }
                if (response.data.has("upneedmoney")) {
                    userInfo.setUpneedmoney(response.data.getString("upneedmoney"));
                }
                if (response.data.has("levelneedmoney")) {
                    userInfo.setLevelneedmoney(response.data.getString("levelneedmoney"));
                }
            }
            tr.data = userInfo;
        } else {
            tr.success = false;
            tr.code = response.code;
            tr.message = response.message;

        }
        return tr;
    }

    @Override
    protected final String getTag() {
        return "游客登录";
    }

    @Override
    protected final List getParams() {
        HashMap map = (HashMap) getParam();
        // With no parameter map, this returns null instead of a pair list.
        if (map == null) {
            return null;
        }
        AppInfo appInfo = (AppInfo) map.get("appInfo");
        DeviceInfo dev = (DeviceInfo) map.get("devInfo");
        String channelID = (String) map.get("channelID");
        String netType = (String) map.get("netType");
        String timeMillis = (String) map.get("timeMillis");

        List nvps = new ArrayList();
        PayUtils.addNameValuePair(nvps, "as", appInfo.appId);
        PayUtils.addNameValuePair(nvps, "ixq", PayUtils.encodeDeviceIds(dev));
        PayUtils.addNameValuePair(nvps, "isp", PayUtils.getCarrier(dev));
        PayUtils.addNameValuePair(nvps, "cd", "1.1.6");
        PayUtils.addNameValuePair(nvps, "md", appInfo.model);
        PayUtils.addNameValuePair(nvps, "csd", appInfo.packageName);
        PayUtils.addNameValuePair(nvps, "uu", dev.uuid);
        // Only the channel ID goes through addEncodedNameValuePair; every other value here uses
        // addNameValuePair.
        PayUtils.addEncodedNameValuePair(nvps, "cl", channelID);
        PayUtils.addNameValuePair(nvps, "te", netType);
        PayUtils.addNameValuePair(nvps, "tsp", timeMillis);

        // The pairs go to RequestBuilder with "uks". The action pair is appended to the built list
        // afterwards, outside what the builder produced.
        List lstParams = RequestBuilder.create(nvps, "uks").build();
        lstParams.add(new BasicNameValuePair("a", "guest_loginin"));
        return lstParams;
    }
}
