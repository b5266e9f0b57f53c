/*
 * Requests one page of vouchers and parses the reply into a VoucherPageResult. getParams reads the
 * AppInfo and a VoucherBean from the request map. It sends the app id, channel, device ids and
 * description, a fixed "1.1.6" value, the user's uid, and the bean's voucher type, search type and
 * page number, then appends action "get_vouchers". parseResponse fills in the page totals and
 * builds one VoucherBean per list entry.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.net.ApiUrls;
import com.privilin.loginplugin.AppInfo;
import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.bean.VoucherPageResult;
import com.privilin.loginplugin.error.ErrorMessages;
import com.privilin.loginplugin.net.request.RequestBuilder;
import com.privilin.payPlugin.PayUtils;
import com.privilin.payPlugin.utils.ChannelUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 代金券列表查询
 * 
 * 
 */
public final class VoucherListProtocol extends PlatformProtocol {

    public VoucherListProtocol(Context pContext) {
        super(ApiUrls.acUrl, pContext);
    }

    @Override
    protected final List<NameValuePair> getParams() {
        HashMap<String, Object> map = (HashMap<String, Object>) getRequestData();
        AppInfo mAppInfo = (AppInfo) map.get("appInfo");
        // This VoucherBean serves as the query: its voucher type, search type and page number
        // become request fields.
        VoucherBean voucher = (VoucherBean) map.get("voucher");

        // 代金券列表查询协议参数集合
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        PayUtils.addNameValuePair(pairs, "cfg", mAppInfo.appId);
        PayUtils.addEncodedNameValuePair(pairs, "nea",
                ChannelUtils.getChannel(context));
        PayUtils.addNameValuePair(pairs, "ixq", PayUtils.encodeDeviceIds(LoginManager.getInstance().getDeviceInfo()));
        PayUtils.addNameValuePair(pairs, "dr",
                PayUtils.encodeDeviceDescription(LoginManager.getInstance().getDeviceInfo()));
        PayUtils.addNameValuePair(pairs, "sq", "1.1.6");
        // The uid, not the local user name that the props requests send, goes under "un" here.
        PayUtils.addEncodedNameValuePair(pairs, "un", LoginManager.getInstance()
                .getUserInfo().uid);
        PayUtils.addNameValuePair(pairs, "vot", voucher.getVoucher_type());
        PayUtils.addNameValuePair(pairs, "st", voucher.getSearch_type());
        // VoucherTotalProtocol sends the same fields without "pm", with "un" placed after "st"
        // instead of before "vot".
        PayUtils.addNameValuePair(pairs, "pm", voucher.getPagenum());

        // The encode key is the same one VoucherTotalProtocol uses; the action pair is appended
        // after encoding and is not part of it.
        List<NameValuePair> params = RequestBuilder.encode(pairs, "uks").toPairs();
        params.add(new BasicNameValuePair("a", "get_vouchers"));
        return params;
    }

    @Override
    protected final TaskResult parseResponse(Object param, String pResp) throws JSONException {
        TaskResult result = new TaskResult();
        ProtocolResponse dr = new ProtocolResponse(pResp);
        VoucherPageResult data = new VoucherPageResult();
        // The list is created up front, so getVoucherList is never null on the page this method
        // returns.
        data.setVoucherList(new ArrayList<VoucherBean>());
        JSONArray jsonArray = new JSONArray();
        if (dr.code == 1000) {
            // 请求成功
            result.success = true;
            // "total_page_num" and "voucher_num" are kept as strings and stay unset when absent.
            if (dr.data.has("total_page_num"))
                data.setTotalPageNum(dr.data.getString("total_page_num"));
            if (dr.data.has("voucher_num"))
                data.setVoucherNum(dr.data.getString("voucher_num"));
            if (dr.data.has("voucher_list")) {
                jsonArray = dr.data.getJSONArray("voucher_list");
            }
            // Each entry becomes one VoucherBean whose fields are copied only when their keys
            // exist: {"id":"7","amount":"10"} gives a bean with id "7", amount "10" and the other
            // six fields unset.
            for (int i = 0; i < jsonArray.length(); i++) {
                VoucherBean voc = new VoucherBean();
                if (jsonArray.getJSONObject(i).has("id"))
                    voc.setId(jsonArray.getJSONObject(i).getString("id"));
                if (jsonArray.getJSONObject(i).has("title"))
                    voc.setTitle(jsonArray.getJSONObject(i).getString("title"));
                if (jsonArray.getJSONObject(i).has("type"))
                    voc.setType(jsonArray.getJSONObject(i).getString("type"));
                if (jsonArray.getJSONObject(i).has("amount"))
                    voc.setAmount(jsonArray.getJSONObject(i).getString("amount"));
                if (jsonArray.getJSONObject(i).has("app_num"))
                    voc.setApp_num(jsonArray.getJSONObject(i).getString("app_num"));
                if (jsonArray.getJSONObject(i).has("app_name"))
                    voc.setApp_name(jsonArray.getJSONObject(i).getString("app_name"));
                if (jsonArray.getJSONObject(i).has("begin_time"))
                    voc.setBegin_time(jsonArray.getJSONObject(i).getString("begin_time"));
                if (jsonArray.getJSONObject(i).has("end_time"))
                    voc.setEnd_time(jsonArray.getJSONObject(i).getString("end_time"));
                data.getVoucherList().add(voc);
            }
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
        // Codes other than 1000, 1001 and 1002 reach this return without setting success, code,
        // message or data.
        return result;
    }

    @Override
    protected final String getTag() {
        return "代金券列表查询";
    }

}
