/*
 * Registers an account with a user name and password against the acUrl endpoint. register puts the
 * credentials, login config, device info, channel ID, network type and current time into a HashMap
 * and passes it to execute. getParams reads those keys from getParam(), encodes the user name,
 * password and channel ID, builds the list with RequestBuilder under "uks" and appends a=register.
 * On code 1000, parseResponse stores the returned token and fills a ZHUserInfo from getNewInstance
 * with the local name and the optional fields.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.AppInfo;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.error.ErrorMessages;
import com.privilin.loginplugin.net.request.RequestBuilder;
import com.privilin.loginplugin.device.DeviceInfo;
import com.privilin.payPlugin.PayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public final class RegisterProtocol extends PlatformProtocol {
    public RegisterProtocol(Context context) {
        super(com.privilin.lib.net.ApiUrls.acUrl, context);
    }

    @Override
    protected final TaskResult parseResponse(Object param, String result)
            throws JSONException {
        TaskResult tr = new TaskResult();
        // param must be a HashMap holding userName, as register builds it; any other type throws
        // ClassCastException. The name is read before the code is checked but is used only on
        // success.
        String localName = (String) ((HashMap)param).get("userName");
        ProtocolResponse response = new ProtocolResponse(result);

        if (response.code == 1000) {
            tr.success = true;
            ZHUserInfo userInfo = ZHUserInfo.getNewInstance();
            // The local name comes from the request map, not from the reply.
            userInfo.localUserName = localName;
            if (response.data != null) {
                // A success without token throws JSONException here, before any of the fields
                // below are copied.
                LoginManager.getInstance().getUserStore().setToken(response.data.getString("token"));
                // Each optional field is copied only when its key is present; a missing key leaves
                // the default.
                if (response.data.has("mid")) {
                    userInfo.udid = response.data.getString("mid");
                }
                if (response.data.has("vtoken")) {
                    userInfo.loginToken = response.data.getString("vtoken");
                }
                if (response.data.has("loginname")) {
                    userInfo.uid = response.data.getString("loginname");
                }
                if (response.data.has("levelid")) {
                    userInfo.secureLevel = response.data.getInt("levelid");
                }
                if (response.data.has("viplevel")) {
                    ZHUserInfo.getInstance().setViplevel(response.data.getString("viplevel"));
                }
                if (response.data.has("upneedmoney")) {
                    ZHUserInfo.getInstance().setUpneedmoney(response.data.getString("upneedmoney"));
                }
                if (response.data.has("levelneedmoney")) {
                    ZHUserInfo.getInstance().setLevelneedmoney(response.data.getString("levelneedmoney"));
                }

                // isSupportPrivilinCoin is set only when the value is 1; otherwise it keeps the fresh
                // instance's default.
                if(response.data.has("is_support_haimabi") && response.data.getInt("is_support_haimabi")==1){
                    userInfo.isSupportPrivilinCoin=response.data.getInt("is_support_haimabi")==1;
                }
            }

            tr.data = userInfo;
        } else if (response.code != 1001 && response.code == 1002) {
            tr.success = false;
            tr.code = response.code;
            tr.message = ErrorMessages.MESSAGE_SERVER_EXCEPTION;
        } else {
            tr.success = false;
            tr.code = response.code;
            tr.message = response.message;
        }

        return tr;
    }

    public final void register(String userName, String pwd) {
        // The keys put here must match the ones getParams reads: userName, pwd, appInfo, dev,
        // channelID, netType and timeMillis.
        HashMap param = new HashMap<>();
        param.put("userName", userName);
        param.put("pwd", pwd);
        param.put("appInfo", LoginManager.getInstance().getLoginConfig());
        param.put("dev", LoginManager.getInstance().getDeviceInfo());
        param.put("channelID", LoginManager.getInstance().getChannelId());
        // The network type is read from the protocol's context when register is called, and the
        // time is current epoch milliseconds as a string.
        param.put("netType", PayUtils.getNetworkType(context));
        param.put("timeMillis", String.valueOf(System.currentTimeMillis()));

        execute(param);
    }

    @Override
    protected final String getTag() {
        return "注册";
    }

    @Override
    protected final List getParams() {
        // A null parameter throws NullPointerException at the first get.
        HashMap map = (HashMap)getParam();

        String username = (String)map.get("userName");
        String pwd = (String)map.get("pwd");
        AppInfo appInfo = (AppInfo)map.get("appInfo");
        DeviceInfo dev = (DeviceInfo)map.get("dev");
        String channelID = (String)map.get("channelID");
        String netType = (String)map.get("netType");
        String timeMillis = (String)map.get("timeMillis");

        List nvps = new ArrayList();
        // The user name, password and channel ID go through addEncodedNameValuePair; the rest use
        // addNameValuePair.
        PayUtils.addEncodedNameValuePair(nvps, "cs2", username);
        PayUtils.addNameValuePair(nvps, "pix", appInfo.appId);
        PayUtils.addEncodedNameValuePair(nvps, "kxk", pwd);
        PayUtils.addNameValuePair(nvps, "ixq", PayUtils.encodeDeviceIds(dev));
        PayUtils.addNameValuePair(nvps, "isp", PayUtils.getCarrier(dev));
        PayUtils.addNameValuePair(nvps, "cd", "1.1.6");
        PayUtils.addNameValuePair(nvps, "md", appInfo.model);
        PayUtils.addNameValuePair(nvps, "csd", appInfo.packageName);
        PayUtils.addNameValuePair(nvps, "uu", dev.uuid);
        PayUtils.addEncodedNameValuePair(nvps, "cl", channelID);
        PayUtils.addNameValuePair(nvps, "te", netType);
        PayUtils.addNameValuePair(nvps, "tsp", timeMillis);

        // The action pair is appended after build, outside what RequestBuilder produced from the
        // other pairs.
        List lstParams = RequestBuilder.create(nvps, "uks").build();
        lstParams.add(new BasicNameValuePair("a", "register"));
        return lstParams;
    }
}
