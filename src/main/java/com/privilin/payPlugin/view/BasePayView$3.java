package com.privilin.payPlugin.view;

import android.view.View;

class BasePayView$3 implements View.OnClickListener {
    private BasePayView outerView;

    BasePayView$3(BasePayView outerView) {
        this.outerView = outerView;
    }

    @Override
    public void onClick(View v) {
        // Goes to recharge without the tourist check that the marquee text click applies.
        outerView.openRechargeActivity();
    }
}
