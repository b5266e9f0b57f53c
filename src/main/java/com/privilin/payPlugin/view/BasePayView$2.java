package com.privilin.payPlugin.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.privilin.loginplugin.activities.ZHVoucherActivity;

class BasePayView$2 implements View.OnClickListener {
    private BasePayView outerView;

    BasePayView$2(BasePayView outerView) {
        this.outerView = outerView;
    }

    @Override
    public void onClick(View v) {
        // Ignored while a recharge or voucher activity is already open.
        if (!BasePayView.sRechargeEnabled){
            return;
        }
        Intent intent = new Intent(outerView.context, ZHVoucherActivity.class);
        intent.putExtra("from", "ZHPayOrientView");
        ((Activity) outerView.context).startActivityForResult(intent, 101);
        BasePayView.sRechargeEnabled = false;
    }
}
