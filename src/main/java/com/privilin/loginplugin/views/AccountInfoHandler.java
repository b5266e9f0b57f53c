/*
 * Runs on the looper it is given and turns three message codes from AccountInfoView into view
 * changes: 0 refreshes the user texts, 1 shows or hides the props red dot, and 2 does the same for
 * the voucher red dot. For codes 1 and 2 it also stores the dot state in the ZHUserInfo singleton,
 * 1 for shown and 2 for hidden, which createView reads back the next time the page is built.
 */
package com.privilin.loginplugin.views;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.privilin.loginplugin.ZHUserInfo;

final class AccountInfoHandler extends Handler {

    private AccountInfoView owner;

    AccountInfoHandler(AccountInfoView owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                owner.refreshUserInfo();
                break;
            case 1:
                // The dot fields are null when coins are unsupported, so the message is dropped
                // then. Code 1 expects msg.obj to be an Integer, while code 2 expects a numeric
                // String; for example "3" gives 3 > 0, so the dot is shown and 1 is stored.
                if (owner.propRedDot != null) {
                    if ((Integer) msg.obj > 0) {
                        owner.propRedDot.setVisibility(View.VISIBLE);
                        ZHUserInfo.getInstance().setPropRedRound(1);
                    } else {
                        owner.propRedDot.setVisibility(View.GONE);
                        ZHUserInfo.getInstance().setPropRedRound(2);
                    }
                }
                break;
            case 2:
                if (owner.voucherRedDot != null) {
                    if (Integer.parseInt((String) msg.obj) > 0) {
                        owner.voucherRedDot.setVisibility(View.VISIBLE);
                        ZHUserInfo.getInstance().setVoucherRedRound(1);
                    } else {
                        owner.voucherRedDot.setVisibility(View.GONE);
                        ZHUserInfo.getInstance().setVoucherRedRound(2);
                    }
                }
                break;
        }
    }
}
