package com.privilin.loginplugin.activities;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps navigation inside ZHWebControlActivity's WebView and titles each finished page with its
 * "zhtitle" parameter, or with the default title when it has none.
 */
final class WebPageClient extends WebViewClient {

    private ZHWebControlActivity activity;

    WebPageClient(ZHWebControlActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        String title = ZHWebControlActivity.extractTitle(url);
        activity.titleView.setText(title.length() > 0 ? title : activity.defaultTitle);
    }
}
