package com.privilin.plugin.privilin;

import android.app.Activity;
import android.content.Intent;

import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.activities.ZHLoginActivity;
import com.privilin.loginplugin.callback.OnCheckUpdateListener;
import com.privilin.loginplugin.callback.OnLoginCancelListener;
import com.privilin.loginplugin.callback.OnLoginListener;
import com.privilin.loginplugin.views.ZHFloateWindow;
import com.privilin.payPlugin.PayManager;
import com.privilin.payPlugin.callback.OnPayCancelListener;
import com.privilin.payPlugin.callback.OnPayListener;
import com.privilin.payPlugin.infos.ZHPayOrderInfo;

/**
 * The SDK's entry for the game: login, account and pay, handed on to the login and pay managers.
 * init comes first; the pay calls need it.
 */
public final class HMPay {

    private HMPay() {
    }

    /**
     * Returns false when the SDK could not start on this activity. testMode and n go to the
     * update check, whose outcome the listener hears.
     */
    public static boolean init(Activity activity, boolean landscape, String appId, OnCheckUpdateListener listener,
                               boolean testMode, int n) {
        return LoginManager.getInstance().initSdk(activity, appId, landscape, listener, testMode, n);
    }

    /**
     * Logs in with the saved account, or opens the login page.
     */
    public static void login(Activity activity, OnLoginListener listener) {
        LoginManager.getInstance().autoLogin(listener, activity);
    }

    public static boolean logOut() {
        return LoginManager.getInstance().logOut();
    }

    public static boolean isLogined() {
        return LoginManager.getInstance().isLogined();
    }

    public static void pay(ZHPayOrderInfo orderInfo, Activity activity, OnPayListener listener) {
        PayManager.getInstance().getPayManager().pay(orderInfo, activity, listener);
    }

    public static void startUserCenter(Activity activity) {
        ZHFloateWindow.getInstance().hide();
        Intent intent = new Intent(activity, ZHLoginActivity.class);
        intent.putExtra("event_code", 240);
        activity.startActivity(intent);
    }

    /**
     * Restores the saved session after a restart, and shows the float window while logged in.
     */
    public static void onResume(Activity activity) {
        LoginManager.getInstance().attachActivity(activity);
    }

    public static void onPause() {
        LoginManager.getInstance().onPause();
    }

    public static void setLoginListener(OnLoginListener listener) {
        LoginManager.getInstance().addLoginListener(listener);
    }

    public static void removeLoginListener(OnLoginListener listener) {
        LoginManager.getInstance().removeLoginListener(listener);
    }

    public static void setLoginCancelListener(OnLoginCancelListener listener) {
        LoginManager.getInstance().addLoginCancelListener(listener);
    }

    public static void removeLoginCancelListener(OnLoginCancelListener listener) {
        LoginManager.getInstance().removeLoginCancelListener(listener);
    }

    public static void setPayCancelListener(OnPayCancelListener listener) {
        PayManager.getInstance().addPayCancelListener(listener);
    }

    public static void removePayCancelListener(OnPayCancelListener listener) {
        PayManager.getInstance().removePayCancelListener(listener);
    }
}
