/*
 * Asks the acUrl endpoint to send a verification code to a phone number or email. getParams reads
 * id, type, phoneOrEmail and dev from the HashMap parameter, builds the pairs with RequestBuilder
 * under "xks" and appends a=send_code. parseResponse reports success only for code 1000 and sets
 * no data. Any other code, 1001 included, gives a failed result carrying the server's code and
 * message.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.net.request.RequestBuilder;
import com.privilin.loginplugin.device.DeviceInfo;
import com.privilin.payPlugin.PayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public final class SendCodeProtocol extends PlatformProtocol {

    public SendCodeProtocol(Context context) {
        super(com.privilin.lib.net.ApiUrls.acUrl, context);
    }

    @Override
    protected final TaskResult parseResponse(Object param, String result) throws JSONException {
        TaskResult tr = new TaskResult();
        ProtocolResponse response = new ProtocolResponse(result);
        // On success, tr.code, tr.message and tr.data are left unset here.
        if (response.code == 1000) {
            tr.success = true;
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
        return "邮箱/手机验证码";
    }

    @Override
    protected final List getParams() {
        // A null parameter throws NullPointerException at the first get below.
        HashMap map = (HashMap) getParam();
        String userId = (String) map.get("id");
        String sendType = (String) map.get("type");
        String loginString = (String) map.get("phoneOrEmail");
        DeviceInfo devInfo = (DeviceInfo) map.get("dev");
        List nvps = new ArrayList();
        PayUtils.addNameValuePair(nvps, "ixq", PayUtils.encodeDeviceIds(devInfo));
        PayUtils.addNameValuePair(nvps, "ed", PayUtils.getCarrier(devInfo));
        PayUtils.addNameValuePair(nvps, "vr", "1.1.6");
        PayUtils.addNameValuePair(nvps, "vo", loginString);//获取验证码账号/手机号
        PayUtils.addNameValuePair(nvps, "pl", sendType);
        // Only the user ID is passed through addEncodedNameValuePair; the other values are added
        // with addNameValuePair.
        PayUtils.addEncodedNameValuePair(nvps, "dd", userId);
        // The action pair is appended to the built list, after RequestBuilder has processed the
        // other pairs.
        List lstParams = RequestBuilder.create(nvps, "xks").build();
        lstParams.add(new BasicNameValuePair("a", "send_code"));
        return lstParams;
    }
}
