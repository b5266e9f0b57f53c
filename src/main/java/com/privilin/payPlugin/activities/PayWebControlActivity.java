/*
 * Shows a payment web page under a coloured title bar with a close button, and asks the platform
 * for the payment state when the page closes. onCreate builds the views in code and loads the URL.
 * The close button, and the back key once the page has no history left, both end in finish, which
 * starts the query before closing.
 */
package com.privilin.payPlugin.activities;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.resources.ResourceLoader;
import com.privilin.payPlugin.PayManager;
import com.privilin.payPlugin.PayUtils;

/**
 * The web page of a MO9 or PP wallet payment: the "pay_url" extra under a bar titled with the
 * "pay_type_name" string key. When it closes, the platform is asked whether the order is paid: the
 * pay page's order query when "is_from_pay_view" is true, else the recharge verification.
 */
public class PayWebControlActivity extends Activity implements View.OnClickListener {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the orientation held in LoginManager.
        setRequestedOrientation(LoginManager.orientation);
        ResourceLoader loader = ResourceLoader.getInstance(this);
        RelativeLayout rootLayout = new RelativeLayout(this);
        rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        RelativeLayout titleLayout = new RelativeLayout(this);
        // The web view's BELOW rule points at this id, so changing one without the other lets the
        // web view cover the bar.
        titleLayout.setId(1048579);
        titleLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, PayUtils.dipToPx(50, this)));
        titleLayout.setBackgroundColor(0XFF4080B6);

        TextView titleView = new TextView(this);
        RelativeLayout.LayoutParams titleViewParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleView.setLayoutParams(titleViewParams);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(PayUtils.scaleToSp(10, this));
        // The extra holds a string key, not the text itself, and PayUtils.getLocalString looks
        // that key up.
        titleView.setText(PayUtils.getLocalString(this, getIntent().getStringExtra("pay_type_name")));

        ImageView closeButton = new ImageView(this);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(PayUtils.dipToPx(30, this), PayUtils.dipToPx(30, this));
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        closeParams.rightMargin = PayUtils.dipToPx(10, this);
        closeButton.setLayoutParams(closeParams);
        // The normal and pressed images come from the assets, and the third state is left null.
        closeButton.setImageDrawable(PayUtils.createPressedFocusSelector(loader.getDrawable("zh_close_normal.png"),
                loader.getDrawable("zh_close_press.png"), null));
        // onClick matches this id to tell the close button apart.
        closeButton.setId(1048577);
        closeButton.setOnClickListener(this);

        titleLayout.addView(titleView);
        titleLayout.addView(closeButton);

        webView = new WebView(this);
        RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        webParams.addRule(RelativeLayout.BELOW, 1048579);
        webView.setLayoutParams(webParams);
        rootLayout.addView(titleLayout);
        rootLayout.addView(webView);
        setContentView(rootLayout);

        // The pay pages follow their links inside this view.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getIntent().getStringExtra("pay_url"));
    }

    @Override
    public void onClick(View v) {
        // Only the close button is registered with this listener, but the id check keeps any other
        // view from closing the page.
        if (v.getId() == 1048577) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the page's own history, so only a back press on the first page closes
        // the activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        // Whatever the page showed, the platform says whether the order is paid, and the manager
        // that started this page reports the answer.
        if (getIntent().getBooleanExtra("is_from_pay_view", false)) {
            PayManager.getInstance().getPayManager().requestOrderQuery();
        } else {
            PayManager.getInstance().getRechargeManager().notifyPaySuccess();
        }
        // super.finish runs after the query has been requested, and every close path in this
        // activity passes through this override.
        super.finish();
    }
}
