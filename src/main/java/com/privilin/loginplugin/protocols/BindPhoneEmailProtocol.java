/*
 * Binds a phone number or email to the logged-in account through the acUrl endpoint. getParams
 * reads a HashMap from getParam() with the keys pwd, pwd2, code, phoneOrEmail and dev. It adds the
 * current user's uid from LoginManager, builds the pairs with RequestBuilder under "xks" and
 * appends the action a=safe_up. parseResponse wraps the reply in a ProtocolResponse. On code 1000
 * it updates the shared ZHUserInfo and returns it; any other code gives a failed result with the
 * server's code and message.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;

import com.privilin.lib.Utils.TaskResult;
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

public final class BindPhoneEmailProtocol extends PlatformProtocol {

    public BindPhoneEmailProtocol(Context context) {
        super(com.privilin.lib.net.ApiUrls.acUrl, context);
    }

    @Override
    protected final TaskResult parseResponse(Object param, String result) throws JSONException {
        TaskResult tr = new TaskResult();
        ProtocolResponse response = new ProtocolResponse(result);
        // Code 1000 is the only success. The singleton from getInstance is changed in place, so
        // the new level is visible to every holder of that instance.
        if (response.code == 1000) {
            tr.success = true;
            ZHUserInfo userInfo = ZHUserInfo.getInstance();
            // levelid is optional; when it is absent, the previous secureLevel stays.
            if (response.data.has("levelid")) {
                userInfo.secureLevel = response.data.getInt("levelid");
            }
            tr.data = userInfo;
        } else if (response.code != 1001) {
            tr.success = false;
            tr.code = response.code;
            tr.message = response.message;
            return tr;
        }else {
            tr.success = false;
            tr.code = response.code;
            tr.message = response.message;
        }
        return tr;
    }

    @Override
    protected final String getTag() {
        return "绑定手机号/邮箱";
    }

    @Override
    protected final List getParams() {
        // A null parameter throws NullPointerException at the first get, and a non-HashMap
        // parameter throws ClassCastException here.
        HashMap map = (HashMap) getParam();

        String newPwd = (String) map.get("pwd");
        String newPwdConfirm = (String) map.get("pwd2");
        String verifyCode = (String) map.get("code");
        String phoneOrEmail = (String) map.get("phoneOrEmail");
        DeviceInfo devInfo = (DeviceInfo) map.get("dev");

        // getUserInfo() must return a non-null user at this point, since getUid() is called on it
        // below.
        ZHUserInfo userInfo = LoginManager.getInstance().getUserInfo();

        List nvps = new ArrayList();
        PayUtils.addEncodedNameValuePair(nvps, "dv", userInfo.getUid());
        PayUtils.addNameValuePair(nvps, "qp", PayUtils.encodeDeviceIds(devInfo));
        PayUtils.addNameValuePair(nvps, "id", PayUtils.getCarrier(devInfo));
        PayUtils.addNameValuePair(nvps, "da", "1.1.6");
        PayUtils.addNameValuePair(nvps, "qq", phoneOrEmail);
        PayUtils.addNameValuePair(nvps, "ee", verifyCode);
        PayUtils.addNameValuePair(nvps, "sf", newPwd);
        PayUtils.addNameValuePair(nvps, "ctg", newPwdConfirm);

        // The action pair is added after build, so it is appended to the list RequestBuilder
        // returns rather than passed through it with the other pairs.
        List lstParams = RequestBuilder.create(nvps, "xks").build();
        lstParams.add(new BasicNameValuePair("a", "safe_up"));
        return lstParams;
    }
}
