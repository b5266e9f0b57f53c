/*
 * On click, opens the VIP privilege page for the current user, titled from a local string
 * resource, and then sets vipVisible to false in the HMVIP preferences.
 */
package com.privilin.loginplugin.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.privilin.lib.net.ApiUrls;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.payPlugin.PayUtils;

/** 空道具提示点击事件：打开VIP特权页面，与账户页的VIP特权入口相同 */
final class VipPrivilegeClickListener implements View.OnClickListener {
    private ZHMyPropsActivity activity;

    /** 构造函数 */
    VipPrivilegeClickListener(ZHMyPropsActivity propsActivity) {
        activity = propsActivity;
    }


    @Override
    public final void onClick(View view) {
        Intent vipPrivilegeIntent = new Intent(activity, ZHVipPrivilegeActivity.class);
        // The page URL is the VIP base URL with the current uid appended directly; no separator is
        // added here.
        vipPrivilegeIntent.putExtra("url", ApiUrls.vipUrl + ZHUserInfo.getInstance().getUid());
        vipPrivilegeIntent.putExtra("title", PayUtils.getLocalString(activity, "zh_vip_privilege_layout"));
        activity.startActivity(vipPrivilegeIntent);
        //存入标示，vipVisible=false
        SharedPreferences sharedPreferences = activity.getSharedPreferences("HMVIP", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("vipVisible", false);
        // startActivity returns before the new page is shown, so the flag is already written by
        // the time the page appears.
        editor.commit();
    }
}
