/*
 * Opens the "url" extra in a WebView below a 50 dp title bar. The bar shows the "default_title"
 * extra and a close button with id 1050370. JavaScript is enabled and page events go to
 * WebPageClient. On destroy the web view is released, and when the launch URL contains either
 * close-notify address from ApiUrls, a "ZH_WEB_CLOSED" broadcast is sent. extractTitle reads the
 * "zhtitle" query parameter from a URL.
 */
package com.privilin.loginplugin.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.resources.ResourceLoader;
import com.privilin.lib.net.ApiUrls;
import com.privilin.payPlugin.PayUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class ZHWebControlActivity extends Activity implements View.OnClickListener {
    private ImageButton closeButton;
    private ResourceLoader themeResources;

    private WebView webView;
    private String url;
    TextView titleView;
    /**
     * Starts as the "default_title" extra, and is null when that extra is absent.
     */
    String defaultTitle;

    @Override
    public void onClick(View v) {

        // Only the close button, id 1050370, finishes the activity; clicks from other views are
        // ignored.
        if (v.getId() == 1050370) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        defaultTitle = getIntent().getStringExtra("default_title");
        setRequestedOrientation(LoginManager.orientation);
        themeResources = ResourceLoader.getInstance(this);
        RelativeLayout rootLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(rootLayoutParams);


        RelativeLayout titleLayout = new RelativeLayout(this);
        // Has a fixed id so that the web view's BELOW rule can point at the bar.
        titleLayout.setId(1050369);

        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, PayUtils.dipToPx(50, this));
        titleLayout.setBackgroundColor(0XFF4080B6);
        titleLayout.setLayoutParams(titleLayoutParams);

        titleView = new TextView(this);
        RelativeLayout.LayoutParams titleViewParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleView.setTextColor(Color.WHITE);
        titleView.setText(defaultTitle);
        titleView.setTextSize(PayUtils.scaleToSp(10, this));
        titleView.setLayoutParams(titleViewParams);

        closeButton = new ImageButton(this);
        closeButton.setId(1050370);
        // The close button is 15 dp square, set 30 dp in from the right edge and centred
        // vertically.
        RelativeLayout.LayoutParams closeButtonParam = new RelativeLayout.LayoutParams(PayUtils.dipToPx(15, this), PayUtils.dipToPx(15, this));
        closeButtonParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeButtonParam.addRule(RelativeLayout.CENTER_VERTICAL);
        closeButtonParam.rightMargin = PayUtils.dipToPx(30, this);
        Drawable btnNormal = themeResources.getDrawable("zh_close_blue_normal.png");
        Drawable btnPress = themeResources.getDrawable("zh_close_blue_press.png");
        StateListDrawable buttonBackgroundSelector = PayUtils.createPressedFocusSelector(btnNormal, btnPress, null);
        closeButton.setBackgroundDrawable(buttonBackgroundSelector);
        closeButton.setLayoutParams(closeButtonParam);

        titleLayout.addView(titleView);
        titleLayout.addView(closeButton);
        webView = new WebView(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.BELOW, titleLayout.getId());
        webView.setLayoutParams(layoutParams);
        rootLayout.addView(titleLayout);
        rootLayout.addView(webView);
        setContentView(rootLayout);
        closeButton.setOnClickListener(this);
        webView.setWebViewClient(new WebPageClient(this));
        // The URL is kept in a field because onDestroy checks it again to decide on the broadcast.
        url = getIntent().getStringExtra("url");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();
        // The check uses the URL passed at launch, not the page the web view ended on.
        if (url.contains(ApiUrls.WEB_CLOSE_NOTIFY_URL) || url.contains(ApiUrls.WEB_CLOSE_NOTIFY_URL_ALT)) {
            Intent intent = new Intent("ZH_WEB_CLOSED");
            sendBroadcast(intent);
        }
    }

    // returns the URL-decoded value of the "zhtitle" query parameter, or "" if there is none
    static String extractTitle(String url) {
        // Starts empty and is returned as "" when the URL has no "?" or no parameter contains
        // "zhtitle=".
        String title = "";
        if (url.contains("?")) {
            int index = url.indexOf("?");
            String temp = url.substring(index + 1);
            // Splits what follows the first "?". For "a?x=1&zhtitle=My%20Page" the pieces are
            // "x=1" and "zhtitle=My%20Page", and the second one yields "My Page".
            String[] param = temp.split("&");
            for (int i = 0; i < param.length; i++) {

                // The match works by containment, so "subzhtitle=..." also matches. The value is
                // taken after the piece's first "=", and a later match overwrites an earlier one.
                if (param[i].contains("zhtitle=")) {
                    index = param[i].indexOf("=");
                    try {
                        title = param[i].substring(index + 1);
                        title = URLDecoder.decode(title, "utf-8");

                    } catch (UnsupportedEncodingException e) {
                        // If decoding fails here, title keeps the raw, undecoded value that was
                        // taken just before.
                        e.printStackTrace();
                    }

                }

            }

        }
        return title;
    }


}
