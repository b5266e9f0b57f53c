/*
 * When the account dropdown popup closes, puts the down-arrow image back on the login view's
 * dropdown button, loading it by file name from the owner's resources.
 */
package com.privilin.loginplugin.views;

import android.widget.PopupWindow;

/**
 * 下拉列表消失时恢复箭头图标的监听器
 *
 */
final class ArrowDismissListener implements PopupWindow.OnDismissListener {
    // 外部类引用
    private LoginView owner;

    ArrowDismissListener(LoginView owner) {
        this.owner = owner;
    }

    @Override
    public final void onDismiss() {
        owner.dropdownButton.setBackgroundDrawable(owner.resources
                .getDrawable("zh_btn_arrow_down.png"));
    }
}
