/*
 * When the view it is attached to is tapped, it closes the AccountInfoView it was created with by
 * calling that page's finish.
 */
package com.privilin.loginplugin.views;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {

    private AccountInfoView owner;

    CloseClickListener(AccountInfoView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.finish();
    }
}
