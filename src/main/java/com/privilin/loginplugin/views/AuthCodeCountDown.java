/*
 * Drives the get-code button of ZHBindView through a 30 second wait that ticks once per second.
 * Each tick disables the button, turns it grey and shows the seconds left, using integer division:
 * 23400 ms left shows 23 followed by the zh_bind_miao text. When the wait ends, the blue pressed
 * selector comes back, the button is relabelled with zh_bind_getAuthCode_again, and both the
 * button and the submit button are enabled again.
 */
package com.privilin.loginplugin.views;

import android.os.CountDownTimer;

import com.privilin.payPlugin.PayUtils;

final class AuthCodeCountDown extends CountDownTimer {

    private ZHBindView bindView;

    public AuthCodeCountDown(ZHBindView bindView) {
        super(30000, 1000);
        this.bindView = bindView;
    }

    @Override
    public void onFinish() {
        bindView.getCodeButton.setText(PayUtils.getLocalString(
                bindView.context, "zh_bind_getAuthCode_again"));
        bindView.getCodeButton.setBackgroundDrawable(PayUtils.createPressedSelector(
                0xff0282dc, 0xff0096ff));
        bindView.getCodeButton.setEnabled(true);
        bindView.submitButton.setEnabled(true);
        bindView.submitButton.setBackgroundDrawable(PayUtils.createPressedSelector(
                0xff0282dc, 0xff0096ff));
    }

    @Override
    public void onTick(long millisUntilFinished) {
        bindView.getCodeButton.setEnabled(false);
        bindView.getCodeButton.setBackgroundDrawable(PayUtils.createPressedSelector(
                0xff5a5a5a, 0xff5a5a5a));
        bindView.getCodeButton.setText(millisUntilFinished / 1000
                + PayUtils.getLocalString(bindView.context, "zh_bind_miao"));
    }
}
