/*
 * Builds the request for a one-key registration id and extracts the "mkey" string from the reply.
 * getParams needs only a non-null request map. It sends two encodings of the session DeviceInfo
 * and a fixed "1.1.6" value through RequestBuilder.encode, then appends action "phone_reg_new".
 * parseResponse maps the reply code to a TaskResult and puts the mkey, or null, in its data in
 * every branch.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.net.ApiUrls;
import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.error.ErrorMessages;
import com.privilin.loginplugin.device.DeviceInfo;
import com.privilin.loginplugin.net.request.RequestBuilder;
import com.privilin.payPlugin.PayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 
 * 获取一键注册标识（mkey）
 */
public final class OneKeyRegIdProtocol extends PlatformProtocol {

    public OneKeyRegIdProtocol(Context pContext) {
        super(ApiUrls.acUrl, pContext);
    }

    @Override
    protected final List<NameValuePair> getParams() {
        HashMap<String, Object> params = (HashMap<String, Object>) getRequestData();
        // The map's contents are never read; it only gates the request, and with no request data
        // getParams returns null instead of pairs.
        if (params == null) {
            return null;
        }
        // session参数
        DeviceInfo deviceInfo = LoginManager.getInstance().getDeviceInfo();
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        // The session DeviceInfo is encoded twice: encodeDeviceIds under "dx" and
        // encodeDeviceDescription under "ae".
        PayUtils.addNameValuePair(pairs, "dx", PayUtils.encodeDeviceIds(deviceInfo));
        PayUtils.addNameValuePair(pairs, "ae", PayUtils.encodeDeviceDescription(deviceInfo));
        PayUtils.addNameValuePair(pairs, "cp", "1.1.6");

        List<NameValuePair> requestParams = RequestBuilder.encode(pairs, "xks").toPairs();
        requestParams.add(new BasicNameValuePair("a", "phone_reg_new"));
        return requestParams;
    }

    @Override
    protected final TaskResult parseResponse(Object param, String pResp) throws JSONException {
        TaskResult result = new TaskResult();
        ProtocolResponse dr = new ProtocolResponse(pResp);
        String mkey = null;
        if (dr.code == 1000) {
            //请求成功
            result.success = true;
            // mkey stays null when code 1000 arrives without data or without the "mkey" key, so a
            // success can carry null data.
            if (dr.data != null && dr.data.has("mkey")) {
                mkey = dr.data.getString("mkey");
            }
        } else if (dr.code == 1001) {
            result.success = false;
            result.code = dr.code;
            result.message = dr.message;
        } else if (dr.code == 1002) {
            result.success = false;
            result.code = dr.code;
            result.message = ErrorMessages.MESSAGE_SERVER_EXCEPTION;
        } else if (dr.code == 1003) {
            result.success = false;
            result.code = dr.code;
            result.message = ErrorMessages.MESSAGE_IDLE_OR_REMOTE_LOGIN;
        } else {
            result.success = false;
            result.code = dr.code;
            result.message = dr.message;
        }
        // This is set after the branches, so every failure also returns null data.
        result.data = mkey;
        return result;
    }

    @Override
    protected final String getTag() {
        return "获取一键注册标识";
    }

}
