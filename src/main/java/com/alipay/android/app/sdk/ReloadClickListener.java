/*
 * Click handler for the title bar's refresh button; it reloads the activity's WebView through its
 * package-visible webView field.
 */
package com.alipay.android.app.sdk;

import android.view.View;

final class ReloadClickListener implements android.view.View.OnClickListener {
    private WapPayActivity activity;

    ReloadClickListener(WapPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.webView.reload();
    }
}
