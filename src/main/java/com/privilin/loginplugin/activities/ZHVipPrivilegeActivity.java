/*
 * Shows a web page in a WebView under a 50 dp title bar, using the "url" and "title" extras. The
 * bar holds the title text and a close button whose normal and pressed images are loaded through
 * ResourceLoader. JavaScript is enabled, page events go to VipWebViewClient, and the close button
 * reports to CloseClickListener. The back key finishes the activity.
 */
package com.privilin.loginplugin.activities;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.resources.ResourceLoader;
import com.privilin.payPlugin.PayUtils;

public class ZHVipPrivilegeActivity extends Activity {
    WebView webView;
    /**
     * Created hidden, with the same size and position as the web view, directly under the header.
     */
    LinearLayout loadingLayout;
    private String url;
    private String title;

    @Override
    protected void onCreate(Bundle bundle) {
        // The extras are read before super.onCreate. Without extras, both url and title stay null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            url = extras.getString("url");
            title = extras.getString("title");
        }
        int closeButtonSize = 30;
        int marginDP = 15;
        int headerHeight = 50;

        // The screen metrics are used below to size the web view and the loading layout to
        // whatever height the header leaves.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        super.onCreate(bundle);
        /**
         * 屏幕方向设置与LoginManager中相同
         */
        setRequestedOrientation(LoginManager.orientation);
        RelativeLayout layout = new RelativeLayout(this);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        layout.setBackgroundColor(0xFFFFFFFF);

        layout.setGravity(Gravity.FILL_VERTICAL);
        webView = new WebView(this);
        // The height is the screen height in pixels minus the 50 dp header. For example, 1920 px
        // minus 150 px at density 3 gives 1770 px.
        RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, displayMetrics.heightPixels - PayUtils.dipToPx(headerHeight, this));
        // Placed below the view with id 1048577. That id is given both to the header layout and to
        // the close button.
        webViewParams.addRule(RelativeLayout.BELOW, 1048577);
        webView.setLayoutParams(webViewParams);
        loadingLayout = new LinearLayout(this);
        RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, displayMetrics.heightPixels - PayUtils.dipToPx(headerHeight, this));
        loadingParams.addRule(RelativeLayout.BELOW, 1048577);
        loadingLayout.setLayoutParams(loadingParams);
        loadingLayout.setVisibility(View.GONE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
        webView.setWebViewClient(new VipWebViewClient(this));
        ResourceLoader themeResources = ResourceLoader.getInstance(this);
        RelativeLayout topLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams topLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, PayUtils.dipToPx(headerHeight, this));
        topLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        topLayout.setLayoutParams(topLayoutParams);
        topLayout.setBackgroundColor(0xFF4080B6);
        topLayout.setId(1048577);
        TextView titleTextView = new TextView(this);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleTextView.setLayoutParams(titleParams);
        titleTextView.setTextSize(PayUtils.scaleToSp(11, this));
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setText(title);
        topLayout.addView(titleTextView);
        ImageView button = new ImageView(this);
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(PayUtils.dipToPx(closeButtonSize, this), PayUtils.dipToPx(closeButtonSize, this));
        button.setId(1048577);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        buttonParams.setMargins(PayUtils.dipToPx(0, this), PayUtils.dipToPx(0, this), PayUtils.dipToPx(marginDP, this), PayUtils.dipToPx(0, this));
        button.setLayoutParams(buttonParams);
        Drawable normalDrawable = themeResources.getDrawable("zh_close_normal.png");
        Drawable pressedDrawable = themeResources.getDrawable("zh_close_press.png");
        // Combines the normal and pressed close images into one drawable through PayUtils; the
        // third argument is passed as null.
        StateListDrawable stateListDrawable = PayUtils.createPressedFocusSelector(normalDrawable, pressedDrawable, null);
        button.setImageDrawable(stateListDrawable);
        button.setOnClickListener(new CloseClickListener(this));
        topLayout.addView(button);
        layout.addView(topLayout);
        layout.addView(webView);
        layout.addView(loadingLayout);
        setContentView(layout);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back finishes the activity. Returning false for every key tells the system that none of
        // them was consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }
}
