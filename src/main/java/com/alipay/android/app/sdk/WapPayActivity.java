/*
 * Hosts a WebView for a URL passed in the starting intent, under a 45 dip title bar with a
 * centered icon and a refresh button. onCreate builds the layout, sets a user agent made from OS
 * version, trimmed kernel version, locale and screen size, enables JavaScript and DOM storage,
 * attaches the chrome and view clients plus the local_obj bridge, then loads the URL. The static
 * showProgress and dismissProgress helpers manage one ProgressDialogManager held in
 * progressHelper. finish notifies PayLock.lock, and the back key walks WebView history before it
 * closes the activity.
 */
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alipay.android.app.dialog.ProgressDialogManager;
import com.privilin.loginplugin.resources.ResourceLoader;
import com.privilin.payPlugin.PayUtils;

public class WapPayActivity extends Activity {

    /**
     * Package-visible so ReloadClickListener can reload it directly.
     */
    WebView webView;
    Button reloadButton;
    /**
     * Taken from the "timeout" extra, 15 when that extra is absent.
     */
    int timeoutSeconds;
    /**
     * Null until showProgress needs it; dismissProgress sets it back to null.
     */
    ProgressDialogManager progressHelper;
    Handler mHandler = new Handler();
    private ResourceLoader resourceLoader;
    Runnable delayedTask = new DelayedTask(this);

    /**
     * Dismisses only a showing dialog but always drops the manager, so the next showProgress
     * builds a fresh one.
     */
    static void dismissProgress(WapPayActivity activity) {
        if (activity.progressHelper != null && activity.progressHelper.isShowing()) {
            activity.progressHelper.dismiss();
        }
        activity.progressHelper = null;
    }

    /**
     * Reuses an existing manager, so a second call while the dialog shows only updates its
     * message.
     */
    static void showProgress(WapPayActivity activity) {
        if (activity.progressHelper == null) {
            activity.progressHelper = new ProgressDialogManager(activity);
        }
        activity.progressHelper.show();
    }

    @Override
    public void finish() {
        Object lock = PayLock.lock;
        // notify() needs the monitor held or it throws IllegalMonitorStateException; it wakes one
        // thread waiting on PayLock.lock before the activity closes.
        synchronized (lock) {
            try {
                lock.notify();
            } catch (Exception e1) {

            }
        }

        super.finish();
    }


    @Override
    public void onBackPressed() {
        // Back first steps through the page history; only with none left does it close the
        // activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            ResultStatus result = ResultStatus.getResultState(6001);
            String retString = "resultStatus={" + result.getStatus() + "};memo={" + result.getMsg() + "};result={}";
            this.finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The starting intent must carry extras, since getExtras() returns null otherwise and this
        // call then throws.
        String url = intent.getExtras().getString("url");
        timeoutSeconds = intent.getExtras().getInt("timeout", 15);

        resourceLoader = ResourceLoader.getInstance(this);

        LinearLayout mainLinear = new LinearLayout(this);

        LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        mainLinear.setOrientation(LinearLayout.VERTICAL);
        mainLinear.setLayoutParams(mainParams);

        webView = new WebView(this);
        LinearLayout.LayoutParams webParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0);
        // Height 0 with weight 1 gives the WebView all the height left under the 45 dip title bar.
        webParams.weight = 1;
        webView.setLayoutParams(webParams);

        RelativeLayout topLayout = new RelativeLayout(this);

        LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                PayUtils.dipToPx(45, this));

        // Right padding keeps the right-aligned refresh button 10 dip from the screen edge.
        topLayout.setPadding(0, 0, PayUtils.dipToPx(10, this), 0);
        topLayout
                .setBackgroundDrawable(resourceLoader
                        .getDrawable("title_background.9.png"));
        topLayout.setLayoutParams(topParams);

        ImageView iconImageView = new ImageView(this);
        RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The icon is centered in the whole bar, independent of the button.
        imageViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        iconImageView.setContentDescription(PayUtils.getLocalString(WapPayActivity.this, "content_description_icon"));
        iconImageView.setImageDrawable(resourceLoader.getDrawable("title.png"));
        iconImageView.setLayoutParams(imageViewParams);

        reloadButton = new Button(this);
        RelativeLayout.LayoutParams reloadButtonParams = new RelativeLayout.LayoutParams(
                PayUtils.dipToPx(60, this),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The refresh button sits at the right edge, centered vertically, 60 dip wide.
        reloadButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        reloadButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        reloadButton
                .setBackgroundDrawable(PayUtils.createPressedFocusSelector(
                        resourceLoader.getDrawable("refresh.9.png"),
                        resourceLoader.getDrawable("refresh_push.9.png"), null));
        reloadButton.setText(PayUtils.getLocalString(this,
                "refresh"));
        reloadButton.setTextColor(0xffffffff);

        topLayout.addView(iconImageView);
        topLayout.addView(reloadButton);
        mainLinear.addView(topLayout);
        mainLinear.addView(webView);

        setContentView(mainLinear);

        WebSettings webSettings = webView.getSettings();

        String sysVersion = "Android " + Build.VERSION.RELEASE;
        String kernelVersion = PayUtils.getKernelVersion();

        // Keeps only the part before the first '-' and then before the first newline, e.g.
        // "3.4.0-perf\n" becomes "3.4.0" and then "Linux 3.4.0".
        int end = kernelVersion.indexOf("-");
        if (end != -1) {
            kernelVersion = kernelVersion.substring(0, end);
        }
        end = kernelVersion.indexOf("\n");
        if (end != -1) {
            kernelVersion = kernelVersion.substring(0, end);
        }
        kernelVersion = "Linux " + kernelVersion;

        // Locale as text, e.g. "en_US".
        String languageKeys = this.getResources().getConfiguration().locale
                .toString();

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        // Width and height in pixels joined by '*', e.g. "1080*1920".
        String resolutionKeys = dm.widthPixels + "*" + dm.heightPixels;

        // 系统版本;内核版本;地区;;分辨率
        StringBuilder userAgent = new StringBuilder();
        // Produces e.g. " (Android 4.4;Linux 3.4.0;en_US;;1080*1920)(sdk android)", including the
        // leading space.
        userAgent.append(" (")
                .append(sysVersion)
                .append(";")
                .append(kernelVersion)
                .append(";")
                .append(languageKeys)
                .append(";")
                .append(";")
                .append(resolutionKeys)
                .append(")");

        userAgent.append("(sdk android)");

        // This string replaces the WebView's default user agent entirely.
        webSettings.setUserAgentString(userAgent.toString());

        webSettings.setJavaScriptEnabled(true);

        webSettings.setDomStorageEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        webView.setWebViewClient(new WapWebViewClient(this));
        webView.setWebChromeClient(new WapChromeClient(this));
        // Page scripts reach the bridge object as window.local_obj.
        webView.addJavascriptInterface(new LocalJsBridge(), "local_obj");

        // 最小字体在默认值基础上加 8
        int size = webSettings.getMinimumFontSize();
        size += 8;
        webSettings.setMinimumFontSize(size);

        // Loading comes after all settings and clients are set, so the first request already uses
        // them.
        webView.loadUrl(url);

        reloadButton.setOnClickListener(new ReloadClickListener(this));
        // The refresh button starts disabled even though its listener is already attached.
        reloadButton.setEnabled(false);
    }
}
