package com.privilin.payPlugin.view;

import android.view.View;

class BasePayView$1 implements View.OnClickListener {
    private BasePayView outerView;

    BasePayView$1(BasePayView outerView) {
        this.outerView = outerView;
    }

    @Override
    public void onClick(View v) {
        outerView.loadingDialog.dismiss();
        outerView.payManager.handleSwitchAccount(0);
        outerView.finish();
    }
}
