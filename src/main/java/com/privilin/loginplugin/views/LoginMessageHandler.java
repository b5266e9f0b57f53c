/*
 * Handles login-view messages on the looper given at construction, switching on msg.what. Code
 * 0x71 does nothing. Code 0x72 takes a failure text from msg.obj, stops the status panel's
 * loading, re-enables its cancel button, shows the text as a long bottom toast and refreshes the
 * login buttons. Code 0x73 puts the panel into a loading registration state with a notice label
 * and the cancel button disabled. Any other code is ignored.
 */
package com.privilin.loginplugin.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.privilin.payPlugin.PayUtils;

/**
 * 登录界面消息处理器
 *
 */
final class LoginMessageHandler extends Handler {
    // 外部类引用
    private LoginView owner;
    private Context context;

    LoginMessageHandler(LoginView owner, Looper looper, Context context) {
        super(looper);
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 0x71) {
            // 无需处理
        } else if (msg.what == 0x72) { // 登录失败
            // 更新提示框状态
            String message = (String) msg.obj;
            owner.statusPanel.setLoading(false);
            owner.statusPanel.setCancelEnabled(true);
            CustomToast.makeToast(context, Gravity.BOTTOM, message,
                    Toast.LENGTH_LONG).show();
            // 更新按钮状态
            owner.refreshButtons();
        } else if (msg.what == 0x73) { // 提交注册信息
            owner.statusPanel.setLoading(true);
            owner.statusPanel.setMessage(PayUtils.getLocalString(context, "zh_login_phoneRegisting"));
            owner.statusPanel.setCancelText(PayUtils.getLocalString(context, "zh_regist_btnNotice"));
            owner.statusPanel.setCancelEnabled(false);
        }
    }
}
