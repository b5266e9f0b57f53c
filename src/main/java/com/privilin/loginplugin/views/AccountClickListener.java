/*
 * Fills the login view's username field with the tapped saved account's local name, then closes
 * the account dropdown popup, but only while the popup's content is on screen.
 */
package com.privilin.loginplugin.views;

import android.view.View;

import com.privilin.loginplugin.ZHUserInfo;

/**
 * 账号列表项点击监听器
 *
 */
final class AccountClickListener implements View.OnClickListener {
    // 外部类引用
    private AccountListAdapter adapter;
    private ZHUserInfo user;

    AccountClickListener(
            AccountListAdapter adapter, ZHUserInfo user) {
        this.adapter = adapter;
        this.user = user;
    }

    @Override
    public final void onClick(View view) {
        adapter.owner.usernameInput.setText(user.localUserName);
        if (adapter.owner.popupContent.isShown()) {
            adapter.owner.userListPopup.dismiss();
        }
    }
}
