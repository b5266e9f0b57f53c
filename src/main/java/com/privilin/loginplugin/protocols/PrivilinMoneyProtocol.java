/*
 * Requests the "money" value for a uid and records it on the ZHUserInfo returned by getInstance.
 * requestPrivilinMoney puts the uid and the login config's app id in a map and calls execute.
 * getParams reads that map back, adds the stored token and session device data, and encodes the
 * pairs with action "money". On code 1000, parseResponse writes the uid and the amount into that
 * ZHUserInfo and returns the same object as data.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.net.ApiUrls;
import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.ZHUserInfo;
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
 * 获取海马币
 */
public final class PrivilinMoneyProtocol extends PlatformProtocol {

    public PrivilinMoneyProtocol(Context pContext) {
        super(ApiUrls.acUrl, pContext);
    }
    
    public final void requestPrivilinMoney(String uid) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        //uid
        map.put("uid", uid);
        // The app id string is captured here, when the request is made, not when getParams later
        // runs.
        map.put("appId", LoginManager.getInstance().getLoginConfig().appId);
        execute(map);
    }

    @Override
    protected final List<NameValuePair> getParams() {
        
        // Assumes the request data is the map built by requestPrivilinMoney. A non-String "uid" or
        // "appId" fails the cast.
        HashMap<String, Object> map = (HashMap<String, Object>) getRequestData();
        String uid = (String) map.get("uid");
        String appId = (String) map.get("appId");
        DeviceInfo dInfo = LoginManager.getInstance().getDeviceInfo();
        
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        PayUtils.addEncodedNameValuePair(params, "ftp", uid);
        // The token is read from the user store at the moment getParams runs, not when
        // requestPrivilinMoney is called.
        PayUtils.addNameValuePair(params, "tqa", LoginManager.getInstance().getUserStore().getToken());
        PayUtils.addNameValuePair(params, "cpi", appId);
        
        // The same session DeviceInfo is sent twice: encodeDeviceIds under "sp" and
        // encodeDeviceDescription under "aw".
        PayUtils.addNameValuePair(params, "sp", PayUtils.encodeDeviceIds(dInfo));
        
        PayUtils.addNameValuePair(params, "aw", PayUtils.encodeDeviceDescription(dInfo));
        PayUtils.addNameValuePair(params, "dd", "1.1.6");
        
        List<NameValuePair> requestParams = RequestBuilder.encode(params, "gdp").toPairs();
        requestParams.add(new BasicNameValuePair("a", "money"));
        return requestParams;
    }

    @Override
    protected final String getTag() {
        return "获取海马币";
    }

    @Override
    protected final TaskResult parseResponse(Object param, String pResp) throws JSONException {
        TaskResult result = new TaskResult();
        
        // The uid written to ZHUserInfo comes from this request map, not from the reply.
        HashMap<String, Object> map = (HashMap<String, Object>) getRequestData();
        
        ProtocolResponse dr = new ProtocolResponse(pResp);
        if (dr.code == 1000) {
            result.success = true;
            // The ZHUserInfo from getInstance is modified in place and returned, so any other
            // holder of that same object sees the new uid and amount.
            ZHUserInfo zhUserInfo = ZHUserInfo.getInstance();
            zhUserInfo.uid = (String) map.get("uid");
            // "money" is read as a double and narrowed to float; with data present but no "money"
            // key, getDouble throws JSONException out of parseResponse. With no data, the uid is
            // still updated and the earlier amount is kept.
            if (dr.data != null) {
                zhUserInfo.setPrivilinMoney((float) dr.data.getDouble("money"));
            }
            result.data = zhUserInfo;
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
        return result;
    }
}
