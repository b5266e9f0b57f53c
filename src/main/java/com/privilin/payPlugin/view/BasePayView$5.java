package com.privilin.payPlugin.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.privilin.lib.Utils.Logger;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.views.CustomToast;
import com.privilin.payPlugin.PayUtils;

class BasePayView$5 extends Handler{
    private BasePayView outerView;

    BasePayView$5(BasePayView outerView, Looper looper) {
        super(looper);
        this.outerView = outerView;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages are dropped once the activity is finishing.
        if (((Activity) outerView.context).isFinishing()) {
            return;
        }
        super.handleMessage(msg);
        Logger.debug("充值handler msg.what:" + msg.what);
        switch (msg.what) {
            case 101:// 充值中
                outerView.loadingDialog.hideButton();
                outerView.loadingDialog.show();
                outerView.loadingDialog.setMessage(PayUtils.getLocalString(outerView.context, "zh_recharge_doing"));
                break;
            // Unlike the other waiting states, this one leaves the button visibility unchanged.
            case 106:// 刷新余额
                outerView.loadingDialog.show();
                outerView.loadingDialog.setMessage(PayUtils.getLocalString(outerView.context, "zh_recharge_refresh"));
                break;
            case 105:// 充值失败
                outerView.loadingDialog.dismiss();
                // msg.obj must be a ZHErrorInfo. A failed recharge closes the whole page.
                ZHErrorInfo errorInfo = (ZHErrorInfo) msg.obj;
                CustomToast.makeToast(outerView.context, Gravity.BOTTOM, errorInfo.desc, Toast.LENGTH_LONG).show();
                outerView.finish();
                break;
            case 103:// 充值验证中
                outerView.loadingDialog.hideButton();
                outerView.loadingDialog.show();
                outerView.loadingDialog.setMessage(PayUtils.getLocalString(outerView.context, "zh_recharge_verify"));
                break;
            default:
                break;
        }
    }
}
