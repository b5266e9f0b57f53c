package com.alipay.android.app.sdk;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the progress while a page loads, bounded by the activity's timeout, and makes reload
 * available once the page has loaded or failed.
 */
final class WapWebViewClient extends WebViewClient {
    private WapPayActivity activity;

    WapWebViewClient(WapPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        WapPayActivity.showProgress(activity);
        activity.mHandler.postDelayed(activity.delayedTask, activity.timeoutSeconds * 1000L);
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        activity.mHandler.removeCallbacks(activity.delayedTask);
        WapPayActivity.dismissProgress(activity);
        activity.reloadButton.setEnabled(true);
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        onPageFinished(view, failingUrl);
    }
}
