package com.privilin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.UserRecordStore;
import com.privilin.loginplugin.callback.OnCheckUpdateListener;
import com.privilin.loginplugin.callback.OnLoginListener;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHPayUserInfo;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.views.ZHFloateWindow;
import com.alipay.sdk.app.PayTask;
import com.privilin.payPlugin.PayManager;
import com.privilin.payPlugin.PayUtils;
import com.privilin.payPlugin.utils.CrashHandler;
import com.privilin.payPlugin.utils.PayType;
import com.privilin.payPlugin.view.BasePayView;
import com.privilin.plugin.privilin.HMPay;
import com.unionpay.uppay.PayActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import platform.PlatformServer;

/**
 * A fresh SDK for each test, in a game activity, against the platform stand-in. The stand-in is
 * started once per class loader, since ApiUrls reads its address once.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {

    protected static PlatformServer server;

    protected ActivityController<Activity> gameController;
    protected Activity game;

    @Before
    public final void freshSdk() {
        if (server == null)
            server = PlatformServer.start();
        server.reset();
        for (Class<?> c : new Class<?>[]{LoginManager.class, PayManager.class, ZHUserInfo.class, ZHPayUserInfo.class,
                UserRecordStore.class, ZHFloateWindow.class, CrashHandler.class})
            ReflectionHelpers.setStaticField(c, "instance", null);
        ReflectionHelpers.setStaticField(LoginManager.class, "touristLoginEnabled", false);
        ReflectionHelpers.setStaticField(LoginManager.class, "oneKeyRegisterAvailable", false);
        ReflectionHelpers.setStaticField(LoginManager.class, "orientation", 1);
        // the float window's window manager and params belong to the last test's application
        ReflectionHelpers.setStaticField(ZHFloateWindow.class, "windowManager", null);
        ReflectionHelpers.setStaticField(ZHFloateWindow.class, "windowParams", null);
        PayType.setPayList(null);
        PayType.setRechargeList(null);
        PayUtils.appContext = null;
        BasePayView.sRechargeEnabled = true;
        PayTask.setPaying(false);
        PayActivity.setPayResult("cancel");
        gameController = Robolectric.buildActivity(Activity.class).setup();
        game = gameController.get();
    }

    @After
    public final void dropCrashHandler() {
        settle();
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /** Starts the SDK in the game and waits for the update check to come back. */
    protected void initSdk() {
        initSdk(false);
    }

    protected void initSdk(boolean landscape) {
        final boolean[] done = {false};
        assertTrue(HMPay.init(game, landscape, "app1", new OnCheckUpdateListener() {
            public void onCheckUpdateSuccess(boolean isNeedUpdate, boolean isForceUpdate, boolean isTestMode) {
                done[0] = true;
            }

            public void onCheckUpdateFailed(ZHErrorInfo errorInfo, int code) {
                done[0] = true;
            }
        }, false, 1));
        await(() -> done[0]);
    }

    /**
     * Registers the account on the stand-in, starts the SDK and logs in through LoginManager, as
     * the login page does. Returns what the game is told.
     */
    protected ZHPayUserInfo loginAs(String name, String password) {
        return loginAs(name, password, 0, false);
    }

    /** The same, with coins on the account before the login and the SDK started in this orientation. */
    protected ZHPayUserInfo loginAs(String name, String password, double coins, boolean landscape) {
        server.addUser(name, password);
        server.credit(name, coins);
        initSdk(landscape);
        ZHUserInfo account = ZHUserInfo.getNewInstance();
        account.localUserName = name;
        return logIn(account, password, false);
    }

    /** Logs in through LoginManager (as a guest when asked) and returns what the game is told. */
    protected ZHPayUserInfo logIn(ZHUserInfo account, String password, boolean guest) {
        final ZHPayUserInfo[] user = {null};
        LoginManager.getInstance().login(account, password, new OnLoginListener() {
            public void onLoginSuccess(ZHPayUserInfo userInfo) {
                user[0] = userInfo;
            }

            public void onLoginFailed(ZHErrorInfo errorInfo) {
                throw new AssertionError(errorInfo.toString());
            }

            public void onLogOut() {
            }
        }, game, guest);
        await(() -> user[0] != null);
        return user[0];
    }

    /**
     * Builds and shows the activity that the SDK started last (it must be of the given class).
     */
    protected static <T extends Activity> ActivityController<T> nextStarted(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Types the name and password into the login page's two fields and presses its login button. */
    protected static void signIn(Activity loginPage, String name, String password) {
        List<EditText> inputs = new ArrayList<EditText>();
        collectInputs(loginPage.getWindow().getDecorView(), inputs);
        inputs.get(0).setText(name);
        inputs.get(1).setText(password);
        loginPage.findViewById(1048580).performClick();
    }

    private static void collectInputs(View view, List<EditText> inputs) {
        if (view instanceof EditText && view.isShown())
            inputs.add((EditText) view);
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectInputs(((ViewGroup) view).getChildAt(i), inputs);
    }

    /** Runs the main looper until the condition holds, for at most thirty seconds. */
    /** Waits until no other thread runs the SDK's code, and runs what those threads posted. */
    protected static void settle() {
        await(() -> Thread.getAllStackTraces().entrySet().stream().noneMatch(e -> e.getKey() != Thread.currentThread()
                && Arrays.stream(e.getValue()).anyMatch(f -> f.getClassName().startsWith("com.privilin."))));
    }

    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
