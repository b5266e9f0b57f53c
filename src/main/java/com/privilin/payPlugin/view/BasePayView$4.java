package com.privilin.payPlugin.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.privilin.lib.Utils.Logger;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.error.ErrorCodes;
import com.privilin.loginplugin.views.CustomToast;
import com.privilin.payPlugin.PayUtils;

class BasePayView$4 extends Handler {
    private BasePayView outerView;

    BasePayView$4(BasePayView outerView, Looper looper) {
        super(looper);
        this.outerView = outerView;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages that arrive after the activity starts finishing are dropped, so the dialog
        // never touches a closing window.
        if (((Activity) outerView.context).isFinishing()) {
            return;
        }
        Logger.debug("消费handler msg.what:" + msg.what);
        switch (msg.what) {
            // 101, 103 and 110 are waiting states. The button is hidden so the user cannot dismiss
            // the dialog mid-request.
            case 101:// 支付中
                outerView.loadingDialog.hideButton();
                outerView.loadingDialog.show();
                outerView.loadingDialog.setMessage(PayUtils.getLocalString(outerView.context, "zh_pay_doing"));
                break;

            case 103:// 支付验证
                outerView.loadingDialog.hideButton();
                outerView.loadingDialog.show();
                outerView.loadingDialog.setMessage(PayUtils.getLocalString(outerView.context, "zh_pay_verify"));
                break;

            case 108:// 支付成功提示
                // payMessageBuffer is only created in onPaySuccess, so that method must have run
                // before 108 arrives.
                outerView.payMessageBuffer.append(PayUtils.getLocalString(outerView.context, "zh_pay_privilin_now") + outerView.payAmount
                        + PayUtils.getLocalString(outerView.context, "zh_pay_hmicon"));
                break;

            case 104:// 代金券支付成功
                CustomToast.makeText(outerView.context,
                        PayUtils.getLocalString(outerView.context, "zh_voucher_pay_success"), Toast.LENGTH_SHORT).show();
                outerView.loadingDialog.dismiss();
                outerView.finish();
                break;

            case 110://海马币菜单刷新
                outerView.loadingDialog.hideButton();
                outerView.loadingDialog.show();
                outerView.loadingDialog.setMessage(PayUtils.getLocalString(outerView.context, "zh_pay_refreshing"));
                break;
            case 109://海马币刷新失败
                // msg.obj must be a ZHErrorInfo.
                ZHErrorInfo refreshError = (ZHErrorInfo) msg.obj;
                int refreshErrorCode = refreshError.code;
                String refreshErrorMessage = refreshError.desc;
                // On a switch-account error the dialog stays open with its button. The button's
                // handler then finishes the switch and closes the page. Other errors just dismiss
                // the dialog.
                if (refreshErrorCode == ErrorCodes.CODE_SWITCH_ACCOUNT) {
                    outerView.loadingDialog.setMessage(PayUtils.getLocalString(outerView.context, "zh_pay_refreshFailed") + refreshErrorMessage);
                    outerView.loadingDialog.showButton();

                } else {
                    outerView.loadingDialog.setMessage(PayUtils.getLocalString(outerView.context, "zh_pay_refreshFailed"));
                    outerView.loadingDialog.dismiss();
                }
                break;
            case 111:// 密码错误
                CustomToast.makeText(outerView.context, PayUtils.getLocalString(outerView.context, "zh_pay_errorPwd"), Toast.LENGTH_SHORT).show();
                outerView.loadingDialog.dismiss();
                break;
            // Posted by onClick when the coin balance is below the amount due.
            case 102:// 海马币不足
                CustomToast.makeText(outerView.context, PayUtils.getLocalString(outerView.context, "zh_pay_notEnough"), Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }
}
