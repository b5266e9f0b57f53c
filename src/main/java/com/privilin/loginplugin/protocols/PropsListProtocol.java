/*
 * Requests a list of prop entries for the current app and user, sending a page number and limit,
 * and parses the reply into PropsInfo objects. getParams takes the AppInfo, "pagenum" and "limit"
 * from the request map. It adds device ids and the local user name, encodes them and appends
 * action "getprops". parseResponse copies each entry's "prop_type" and the fields of its nested
 * "prop_info" into one PropsInfo.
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
import com.privilin.payPlugin.protocol.getactivity.PropsInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 道具列表
 * 
 */
public final class PropsListProtocol extends PlatformProtocol {

    

    public PropsListProtocol(Context pContext) {
        super(ApiUrls.acUrl, pContext);
    }


    @Override
    protected final List<NameValuePair> getParams() {
        HashMap<String, Object> map = (HashMap<String, Object>) getRequestData();
        AppInfo mAppInfo = (AppInfo) map.get("appInfo");
        // "pagenum" and "limit" must be stored as Strings; a value of another type fails the cast.
        String pageNum = (String) map.get("pagenum");
        String limit = (String) map.get("limit");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        PayUtils.addNameValuePair(pairs, "hba", mAppInfo.appId);
        PayUtils.addNameValuePair(pairs, "ixq", PayUtils.encodeDeviceIds(LoginManager.getInstance().getDeviceInfo()));
        // Unlike DotRemindProtocol, the local user name is sent whatever the secure level.
        PayUtils.addEncodedNameValuePair(pairs, "un", LoginManager.getInstance().getUserInfo().getLocalUserName());
        PayUtils.addNameValuePair(pairs, "pn", pageNum);
        PayUtils.addNameValuePair(pairs, "lt", limit);
        List<NameValuePair> params = RequestBuilder.encode(pairs, "evd").toPairs();
        params.add(new BasicNameValuePair("a", "getprops"));
        return params;
    }


    @Override
    protected final TaskResult parseResponse(Object pRequest, String pResp) throws JSONException {
        TaskResult result = new TaskResult();
        ProtocolResponse dr = new ProtocolResponse(pResp);
        List<PropsInfo> data = new ArrayList<PropsInfo>();
        // The array starts empty, so a success reply without "props_list" yields an empty list
        // rather than an error.
        JSONArray jsonArray = new JSONArray();
        if (dr.code == 1000) {
            // 请求成功
            result.success = true;
            if (dr.data.has("props_list"))
                jsonArray = dr.data.getJSONArray("props_list");
            // Every array element adds one PropsInfo, even one with neither key: entries
            // [{"prop_type":"1"}, {}] give two PropsInfo, the first with only its type set and the
            // second with nothing set.
            for (int i = 0; i < jsonArray.length(); i++) {
                PropsInfo mPropsInfo = new PropsInfo();
                if (jsonArray.getJSONObject(i).has("prop_type"))
                    mPropsInfo.setPropsType(jsonArray.getJSONObject(i).getString("prop_type"));
                // Each key inside "prop_info" is optional and is copied as a string only when
                // present; absent keys leave that PropsInfo field untouched.
                if (jsonArray.getJSONObject(i).has("prop_info")) {
                    JSONObject mPropInfo = jsonArray.getJSONObject(i).getJSONObject("prop_info");
                    if (mPropInfo.has("prop_id"))
                        mPropsInfo.setId(mPropInfo.getString("prop_id"));
                    if (mPropInfo.has("prop_title"))
                        mPropsInfo.setName(mPropInfo.getString("prop_title"));
                    if (mPropInfo.has("prop_scale"))
                        mPropsInfo.setScale(mPropInfo.getString("prop_scale"));
                    if (mPropInfo.has("prop_begin_time"))
                        mPropsInfo.setBegin_time(mPropInfo.getString("prop_begin_time"));
                    if (mPropInfo.has("prop_time"))
                        mPropsInfo.setTime(mPropInfo.getString("prop_time"));
                    if (mPropInfo.has("prop_state"))
                        mPropsInfo.setState(mPropInfo.getString("prop_state"));
                    if (mPropInfo.has("prop_rule"))
                        mPropsInfo.setRule(mPropInfo.getString("prop_rule"));
                }
                data.add(mPropsInfo);
            }
            // The list is attached only on code 1000; failure branches leave data unset.
            result.data = data;
        } else if (dr.code == 1001) {
            result.success = false;
            result.code = dr.code;
            result.message = dr.message;
        } else if (dr.code == 1002) {
            // 接口访问失败
            result.success = false;
            result.code = dr.code;
            result.message = ErrorMessages.MESSAGE_SERVER_EXCEPTION;
        }
        // Codes other than 1000, 1001 and 1002 reach this return without setting success, code or
        // message.
        return result;
    }

    @Override
    protected final String getTag() {
        return "获取道具列表";
    }

}
