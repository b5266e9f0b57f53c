/*
 * Asks the server how many vouchers match a query and returns the count as a string.
 * requestVoucherTotal stores the login config and the query VoucherBean in a map and calls
 * execute. getParams reads them back, builds the same fields as VoucherListProtocol without a page
 * number, encodes them and appends action "get_voucher_total_num". parseResponse reads the count.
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
import org.json.JSONException;

/**
 * 
 * 代金券总数量
 */
public final class VoucherTotalProtocol extends PlatformProtocol {

    public VoucherTotalProtocol(Context pContext) {
        super(ApiUrls.acUrl, pContext);
    }

    public final void requestVoucherTotal(VoucherBean voucher) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // getParams casts this "appInfo" value to AppInfo, so getLoginConfig must return an
        // AppInfo.
        map.put("appInfo", LoginManager.getInstance().getLoginConfig());
        map.put("voucher", voucher);
        execute(map);
    }

    @Override
    protected final List<NameValuePair> getParams() {
        HashMap<String, Object> map = (HashMap<String, Object>) getRequestData();
        AppInfo mAppInfo = (AppInfo) map.get("appInfo");
        VoucherBean voucher = (VoucherBean) map.get("voucher");

        // 代金券总数量协议参数集合
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        PayUtils.addNameValuePair(pairs, "cfg", mAppInfo.appId);
        PayUtils.addEncodedNameValuePair(pairs, "nea",
                ChannelUtils.getChannel(context));
        PayUtils.addNameValuePair(pairs, "ixq", PayUtils.encodeDeviceIds(LoginManager.getInstance().getDeviceInfo()));
        PayUtils.addNameValuePair(pairs, "dr",
                PayUtils.encodeDeviceDescription(LoginManager.getInstance().getDeviceInfo()));
        PayUtils.addNameValuePair(pairs, "sq", "1.1.6");
        PayUtils.addNameValuePair(pairs, "vot", voucher.getVoucher_type());
        PayUtils.addNameValuePair(pairs, "st", voucher.getSearch_type());
        PayUtils.addEncodedNameValuePair(pairs, "un", LoginManager.getInstance()
                .getUserInfo().uid);

        List<NameValuePair> params = RequestBuilder.encode(pairs, "uks").toPairs();
        params.add(new BasicNameValuePair("a", "get_voucher_total_num"));
        return params;
    }

    @Override
    protected final String getTag() {
        return "获取代金券总数量";
    }

    @Override
    protected final TaskResult parseResponse(Object param, String pResp) throws JSONException {
        TaskResult result = new TaskResult();
        ProtocolResponse dr = new ProtocolResponse(pResp);
        VoucherPageResult data = new VoucherPageResult();
        // The count defaults to "0", and the else branch below sets "0" again for a success reply
        // without "voucher_total_num".
        data.setVoucherNum(0 + "");
        if (dr.code == 1000) {
            // 请求成功
            result.success = true;
            if (dr.data.has("voucher_total_num")) {
                // The count is read as an int and turned into a string, so {"voucher_total_num":5}
                // gives "5"; a value getInt cannot convert throws JSONException.
                data.setVoucherNum(dr.data.getInt("voucher_total_num") + "");
            } else {
                data.setVoucherNum("0");
            }
            // Only the count string is returned, not the VoucherPageResult that held it.
            result.data = data.getVoucherNum();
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

}
