package com.privilin.payPlugin.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.views.page.ActivityPageNavigator;
import com.privilin.loginplugin.views.page.PageNavigator;
import com.privilin.payPlugin.view.ZHReChargeView;
import com.privilin.payPlugin.view.ZHRechargeLandView;

/**
 * Hosts the coin recharge page, the landscape one when the SDK runs in landscape. The page reads
 * the optional "prop" and "fromMothed" extras of this activity's intent.
 */
public class ZHReChargeActivity extends Activity {

    private PageNavigator viewController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(LoginManager.orientation);
        viewController = new ActivityPageNavigator(this, this);
        if (LoginManager.orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            viewController.pushPage(new ZHRechargeLandView(viewController, this));
        } else {
            viewController.pushPage(new ZHReChargeView(viewController, this));
        }
        setContentView(viewController.container);
    }

    /**
     * The props and UnionPay results go to the pages.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        viewController.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        viewController.handleBack();
    }

    @Override
    protected void onResume() {
        super.onResume();
        viewController.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        viewController.onDestroy();
    }
}
