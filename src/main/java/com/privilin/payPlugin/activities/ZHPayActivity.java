/*
 * Sets the orientation stored by the login plugin, creates a page navigator bound to this
 * activity, pushes the orientation-aware pay view as its first page and shows the navigator's
 * container. Every later event (back press, activity result, resume and destroy) is handed to that
 * navigator, which owns the page stack.
 */
package com.privilin.payPlugin.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.views.page.ActivityPageNavigator;
import com.privilin.loginplugin.views.page.PageNavigator;
import com.privilin.payPlugin.view.ZHPayOrientView;

/**
 * Hosts the pay page for the order given to manager.PayManager.pay. The activity finishes when
 * its last page closes.
 */
public class ZHPayActivity extends Activity {

    private PageNavigator viewController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(LoginManager.orientation);
        viewController = new ActivityPageNavigator(this, this);
        viewController.pushPage(new ZHPayOrientView(viewController, this));
        setContentView(viewController.container);
    }

    /**
     * The voucher, recharge and UnionPay results go to the pages.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        viewController.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the navigator alone decides whether to pop a page
        // or leave.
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
