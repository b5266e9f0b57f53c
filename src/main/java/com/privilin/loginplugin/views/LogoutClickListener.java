/*
 * Handles the cancel button of the login status panel. When the login manager's status is 5 it
 * logs out; otherwise it stops the running protocols and notifies that login was cancelled. In
 * both cases it reports a cancel event and resets the panel to not loading, with the cancel label.
 */
package com.privilin.loginplugin.views;

import android.content.Context;
import android.view.View;

import com.privilin.loginplugin.LoginManager;
import com.privilin.payPlugin.PayUtils;

/**
 * 退出按钮点击事件监听器
 *
 */
final class LogoutClickListener implements View.OnClickListener {
    // 外部类引用
    private LoginView owner;
    private Context context;

    LogoutClickListener(LoginView owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        if (LoginManager.getInstance().getStatus() == 5) {
            LoginManager.getInstance().logOut();
        } else {
            LoginManager.getInstance().stopProtocols();
            LoginManager.getInstance().notifyLoginCancel();
        }
        // Reported after either branch, so every press sends the same event codes.
        owner.tracker.report("1", "105", "",context); // 取消登录
        owner.statusPanel.setLoading(false);
        owner.statusPanel.setCancelText(PayUtils.getLocalString(context, "zh_login_cancle"));
    }
}
