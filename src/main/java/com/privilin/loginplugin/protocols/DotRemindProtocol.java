/*
 * Asks the server for a count and returns it as an int. requestDotRemind hands the caller's map to
 * execute, and getParams reads it back through getRequestData. getParams takes the app id from the
 * map's AppInfo, adds device ids and sometimes the local user name, encodes them and appends
 * action "dot_remind". parseResponse reads "props_num" from the reply.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.net.ApiUrls;
import com.privilin.loginplugin.AppInfo;
import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.error.ErrorMessages;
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
 * 小红点协议
 */
public final class DotRemindProtocol extends PlatformProtocol {

    public DotRemindProtocol(Context pContext) {
        super(ApiUrls.acUrl, pContext);
    }

    /**
     * params must hold the login config under "appInfo".
     */
    public final void requestDotRemind(HashMap<String, Object> params) {
        execute(params);
    }

    @Override
    protected final List<NameValuePair> getParams() {
        HashMap<String, Object> params = (HashMap<String, Object>) getRequestData();
        AppInfo mAppInfo = (AppInfo) params.get("appInfo");

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        PayUtils.addNameValuePair(pairs, "hba", mAppInfo.appId);
        PayUtils.addNameValuePair(pairs, "ixq", PayUtils.encodeDeviceIds(LoginManager.getInstance().getDeviceInfo()));
        // The local user name is sent only when the user's secure level is nonzero; at level 0
        // only the app id and device ids are encoded.
        if (LoginManager.getInstance().getUserInfo().getSecureLevel() != 0) {
            PayUtils.addEncodedNameValuePair(pairs, "un", LoginManager.getInstance().getUserInfo().getLocalUserName());
        }
        List<NameValuePair> requestParams = RequestBuilder.encode(pairs, "evd").toPairs();
        // This pair is appended after RequestBuilder.encode, so it is not part of the encoded
        // pairs; the list from toPairs must accept additions.
        requestParams.add(new BasicNameValuePair("a", "dot_remind"));
        return requestParams;
    }

    @Override
    protected final TaskResult parseResponse(Object param, String pResp) throws JSONException {
        TaskResult result = new TaskResult();
        ProtocolResponse dr = new ProtocolResponse(pResp);
        if (dr.code == 1000) {
            result.success = true;
            // A missing "props_num" yields 0, so {"props_num":3} gives data 3 and a reply without
            // the key gives 0.
            int propNum = dr.data.has("props_num") ? dr.data.getInt("props_num") : 0;
            result.data = propNum;
        } else if (dr.code == 1001) {
            result.success = false;
            result.code = dr.code;
            result.message = dr.message;
        } else if (dr.code == 1002) {
            result.success = false;
            result.code = dr.code;
            result.message = ErrorMessages.MESSAGE_SERVER_EXCEPTION;
        }
        // Codes other than 1000, 1001 and 1002 reach this return without setting success, code,
        // message or data.
        return result;
    }

    @Override
    protected final String getTag() {
        return "小红点";
    }

}
