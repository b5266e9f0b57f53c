/*
 * Registers an account in one step from an mkey, against the acUrl endpoint. registerByMkey puts
 * the mkey, login config, device info, channel ID, network type and current time into a HashMap
 * and calls execute. getParams reads those same keys from getParam(), builds the pairs with
 * RequestBuilder under "uks" and appends a=phone_reg_get. parseResponse writes into the shared
 * ZHUserInfo singleton rather than a new instance. It returns that instance as data whether or not
 * the call succeeded.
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

public final class PhoneQuickRegisterProtocol extends PlatformProtocol {

    public PhoneQuickRegisterProtocol(Context context) {
        super(com.privilin.lib.net.ApiUrls.acUrl, context);
    }

    @Override
    protected final TaskResult parseResponse(Object param, String result) throws JSONException {
        TaskResult tr = new TaskResult();
        ZHUserInfo userInfo = ZHUserInfo.getInstance();
        // secureLevel on the shared instance is reset to 0 before the code is checked. A failed
        // reply therefore also leaves it at 0, and a success without levelid keeps 0.
        userInfo.secureLevel = 0;

        ProtocolResponse response = new ProtocolResponse(result);

        if (response.code == 1000) {
            tr.success = true;

            if (response.data != null) {
                // A success whose data lacks token throws JSONException here, after secureLevel
                // has already been reset.
                LoginManager.getInstance().getUserStore().setToken(response.data.getString("token"));
                if (response.data.has("money")) {
                    // money is read as a double and narrowed to float.
                    userInfo.setPrivilinMoney((float) response.data.getDouble("money"));
                }
                if (response.data.has("levelid")) {
                    userInfo.secureLevel = response.data.getInt("levelid");
                }

                if (response.data.has("mobile")) {
                    // The reply's mobile value becomes the local user name.
                    userInfo.localUserName = response.data.getString("mobile");
                }
                if (response.data.has("loginname")) {
                    userInfo.uid = response.data.getString("loginname");
                }

                if (response.data.has("mid")) {
                    userInfo.udid = response.data.getString("mid");
                }

                if (response.data.has("vtoken")) {
                    userInfo.loginToken = response.data.getString("vtoken");
                }
            }
        } else if (response.code == 1001) {
            tr.success = false;
            tr.code = response.code;
            tr.message = response.message;
        } else if (response.code == 1002) {
            tr.success = false;
            tr.code = response.code;
            tr.message = ErrorMessages.MESSAGE_SERVER_EXCEPTION;
        } else if (response.code == 1003) {
            tr.success = false;
            tr.code = response.code;
            tr.message = ErrorMessages.MESSAGE_IDLE_OR_REMOTE_LOGIN;
        } else {
            tr.success = false;
            tr.code = response.code;
            tr.message = response.message;
        }

        // data is set on every path, so callers get the singleton even on failure and must check
        // success before trusting its fields.
        tr.data = userInfo;
        return tr;
    }

    @Override
    protected final String getTag() {
        return "手机号一键注册";
    }

    @Override
    protected final List getParams() {
        // There is no null check here: a null parameter throws NullPointerException at the first
        // get.
        HashMap map = (HashMap) getParam();

        AppInfo appInfo = (AppInfo) map.get("appInfo");
        DeviceInfo dev = (DeviceInfo) map.get("dev");
        String channelID = (String) map.get("channelID");
        String netType = (String) map.get("netType");
        String timeMillis = (String) map.get("timeMillis");
        String mkey = (String) map.get("mkey");

        List nvps = new ArrayList();
        PayUtils.addNameValuePair(nvps, "pix", appInfo.appId);
        PayUtils.addNameValuePair(nvps, "ixq", PayUtils.encodeDeviceIds(dev));
        PayUtils.addNameValuePair(nvps, "isp", PayUtils.getCarrier(dev));
        PayUtils.addNameValuePair(nvps, "cd", "1.1.6");
        PayUtils.addNameValuePair(nvps, "md", appInfo.model);
        PayUtils.addNameValuePair(nvps, "csd", appInfo.packageName);
        PayUtils.addNameValuePair(nvps, "uu", dev.uuid);
        PayUtils.addEncodedNameValuePair(nvps, "cl", channelID);
        PayUtils.addNameValuePair(nvps, "te", netType);
        PayUtils.addNameValuePair(nvps, "tsp", timeMillis);

        // The mkey is the only pair added beyond the app, device, channel, network and time
        // fields.
        PayUtils.addNameValuePair(nvps, "px", mkey);
        List lstParams = RequestBuilder.create(nvps, "uks").build();

        lstParams.add(new BasicNameValuePair("a", "phone_reg_get"));
        return lstParams;
    }

    public final void registerByMkey(String mkey) {
        HashMap params = new HashMap();
        params.put("mkey", mkey);
        params.put("appInfo", LoginManager.getInstance().getLoginConfig());
        params.put("dev", LoginManager.getInstance().getDeviceInfo());
        params.put("channelID", LoginManager.getInstance().getChannelId());
        params.put("netType", PayUtils.getNetworkType(context));
        // The timestamp is taken when registerByMkey runs, as a decimal string of epoch
        // milliseconds.
        params.put("timeMillis", String.valueOf(System.currentTimeMillis()));

        execute(params);
    }
}
