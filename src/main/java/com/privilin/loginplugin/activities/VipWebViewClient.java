/*
 * Reads the activity's webView and loadingLayout fields directly, so both must be assigned before
 * the first page starts loading.
 */
package com.privilin.loginplugin.activities;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the VIP pages inside the activity's WebView and shows the loading layout while a page
 * loads.
 */
final class VipWebViewClient extends WebViewClient {

    private ZHVipPrivilegeActivity activity;

    VipWebViewClient(ZHVipPrivilegeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loads the link in the same WebView and returns true, so it is not handed to another app.
        activity.webView.loadUrl(url);
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        activity.loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // GONE rather than INVISIBLE, so the layout also stops taking space.
        activity.loadingLayout.setVisibility(View.GONE);
    }
}
