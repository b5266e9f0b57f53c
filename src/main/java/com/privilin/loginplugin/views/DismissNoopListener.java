package com.privilin.loginplugin.views;

import android.widget.PopupWindow;

/**
 * PopupWindow的消失监听器, 不处理任何事情
 *
 */
final class DismissNoopListener implements PopupWindow.OnDismissListener {
    /**
     * Registered so that dismissing the popup has no side effect.
     */
    @Override
    public final void onDismiss() {
        // nothing to do
    }
}
