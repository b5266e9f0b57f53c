/*
 * Covers what follows a login through the HMPay entry points, driven in the order a game would
 * call them. Requests are looked up on the test server by action name, and decoded undoes the
 * Base64 that some fields arrive in. restart() drops the in-memory singletons, so onResume
 * afterwards must rebuild the session from what was stored on the device. The float window is
 * inspected through its private rootLayout field and its static windowParams field, so renaming
 * either breaks these tests. Notice tests set the server's notice before logging in, because the
 * notice is fetched after the login.
 */
package com.privilin.loginplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.privilin.R;
import com.privilin.loginplugin.activities.ZHLoginActivity;
import com.privilin.loginplugin.views.ZHFloateWindow;
import com.privilin.payPlugin.activities.ZHReChargeActivity;
import com.privilin.plugin.privilin.HMPay;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** What follows a login: logout, switching, a restart, the float window, the notice, crash reports. */
public class SessionTest extends LoginTestCase {

    private static String decoded(Map<String, String> request, String key) {
        // Spaces are turned back into '+' before decoding, because a '+' sent in a form-encoded
        // value can arrive as a space.
        return new String(Base64.getDecoder().decode(request.get(key).replace(' ', '+')), StandardCharsets.UTF_8);
    }

    private static View floatView() {
        // Read from the singleton each time, so after restart() it reflects the new instance.
        return ReflectionHelpers.getField(ZHFloateWindow.getInstance(), "rootLayout");
    }

    private static WindowManager.LayoutParams floatParams() {
        return ReflectionHelpers.getStaticField(ZHFloateWindow.class, "windowParams");
    }

    /** A finger goes down at one point and up at another. */
    private static void swipe(View v, int fromX, int fromY, int toX, int toY) {
        // All three events share one down time; the move comes 50 ms and the up 100 ms later, and
        // the up lands where the move did, so equal start and end points act as a tap.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, toY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void logoutTellsTheServerAndTheGame() {
        loginAs("alice1", "secret1");
        HMPay.setLoginListener(listener);

        // logOut returns true at once, while the game callback and the server request arrive
        // later, hence the wait on both.
        assertTrue(HMPay.logOut());
        await(() -> heard.length() > 0 && server.lastRequest("loginout") != null);
        assertEquals("logout ", heard.toString());
        assertFalse(HMPay.isLogined());
        // The logout request carries the account name Base64-encoded in the pq field.
        assertEquals("alice1", decoded(server.lastRequest("loginout"), "pq"));
    }

    @Test
    public void switchingAccountLogsOutThenOffersTheLoginPage() {
        loginAs("alice1", "secret1");
        HMPay.setLoginListener(listener);
        HMPay.logOut();
        await(() -> heard.length() > 0);

        ZHLoginActivity a = login();
        // The page opened after logout offers the previous account's name in its first field.
        assertEquals("alice1", fields(a).get(0).getText().toString());
        assertTrue(shown(a, 1048580));
        await(() -> true);
        // Exactly one loginin request means only the original login reached the server; opening
        // the page again did not log in by itself.
        assertEquals(1, server.requests().stream().filter(r -> r.action.equals("loginin")).count());
        assertFalse(HMPay.isLogined());
    }

    @Test
    public void resumeAfterARestartRestoresTheSavedUser() {
        loginAs("alice1", "secret1");
        restart();
        HMPay.onResume(game);

        assertTrue(HMPay.isLogined());
        ZHPayUserInfo restored = LoginManager.getInstance().getPayUserInfo();
        assertEquals("alice1", restored.getUid());
        // The restored udid must equal the mid the server issued for this account.
        assertEquals(server.mid("alice1"), restored.getUdid());
        assertEquals(server.loginToken("alice1"), restored.getLoginToken());
        HMPay.startUserCenter(game);
        assertTrue(shown(nextStarted(ZHLoginActivity.class).get(), 1048582));
    }

    @Test
    public void resumeAfterAGuestLoginAndRestartRestoresTheGuest() {
        initSdk();
        ZHPayUserInfo guest = logIn(null, "", true);
        // The guest's uid and token are captured before restart so the restored session can be
        // compared against them.
        String uid = guest.getUid(), token = guest.getLoginToken();
        restart();
        HMPay.onResume(game);

        ZHPayUserInfo restored = LoginManager.getInstance().getPayUserInfo();
        assertEquals(uid, restored.getUid());
        assertEquals(token, restored.getLoginToken());
        HMPay.onResume(game);
        // The float window is checked only after a second onResume on the restored guest session.
        await(() -> floatView().isAttachedToWindow());
    }

    @Test
    public void resumeAfterLogoutAndRestartStaysLoggedOut() {
        loginAs("alice1", "secret1");
        HMPay.setLoginListener(listener);
        HMPay.logOut();
        await(() -> heard.length() > 0);
        restart();
        HMPay.onResume(game);

        // A logout saved before the restart must win over the earlier saved login.
        assertFalse(HMPay.isLogined());
    }

    @Test
    public void floatWindowFollowsTheGameAndCanBeDraggedShrunkAndClicked() {
        loginAs("alice1", "secret1");
        HMPay.onResume(game);
        View window = floatView();
        await(() -> window.isAttachedToWindow());
        HMPay.onPause();
        await(() -> !window.isAttachedToWindow());
        HMPay.onResume(game);
        await(() -> window.isAttachedToWindow());

        // A drag from x=10 to x=300 ends with the window's x at widthPixels / 2; for example, a
        // 1080-pixel-wide display gives 540.
        swipe(window, 10, 10, 300, 10);
        int half = game.getResources().getDisplayMetrics().widthPixels / 2;
        assertEquals(half, floatParams().x);
        // After the main looper idles three seconds, the window's width is expected to have shrunk
        // to 30.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(30, floatParams().width);

        // Down and up at the same point counts as a click, which opens the user centre.
        swipe(window, 200, 10, 200, 10);
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertTrue(shown(nextStarted(ZHLoginActivity.class).get(), 1048582));
    }

    @Test
    public void floatClickTakesAGuestToTheSecurityPage() {
        initSdk();
        // The guest login goes straight through LoginManager with the test listener, and user
        // becoming non-null marks its success.
        LoginManager.getInstance().login(null, "", listener, game, true);
        await(() -> user != null);
        HMPay.onResume(game);

        swipe(floatView(), 10, 10, 10, 10);
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // A guest's float click lands on the security page showing the phone bind button.
        assertTrue(shown(nextStarted(ZHLoginActivity.class).get(), R.id.zh_security_level_bind_now_bt));
    }

    @Test
    public void noticeAfterLoginOpensAndItsButtonFollowsItsType() {
        // The notice's button type is "2" with an address, so its button is expected to open that
        // address with ACTION_VIEW.
        server.setNotice("7", "新活动", "活动内容", "去看看", "2", "http://example.com/news");
        loginAs("alice1", "secret1");
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        // The notice is fetched with the account name Base64-encoded in the cp field.
        assertEquals("alice1", decoded(server.lastRequest("activity_announce"), "cp"));
        ZHLoginActivity a = nextStarted(ZHLoginActivity.class).get();
        assertEquals("新活动", ((TextView) a.findViewById(0x100401)).getText().toString());
        click(a, 0x100502);
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://example.com/news", view.getDataString());
    }

    @Test
    public void noticeOfTypeOneOpensTheRecharge() {
        // Button type "1" with no address starts ZHReChargeActivity and finishes the notice page.
        server.setNotice("8", "充值返利", "充值送平台币", "去充值", "1", "");
        loginAs("alice1", "secret1");
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        ZHLoginActivity a = nextStarted(ZHLoginActivity.class).get();
        click(a, 0x100502);
        assertEquals(ZHReChargeActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void noticeWithoutAButtonOffersOnlyClose() {
        // With empty button text and type, the notice's button stays hidden and only the close
        // control is left.
        server.setNotice("9", "维护公告", "今晚维护", "", "", "");
        loginAs("alice1", "secret1");
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        ZHLoginActivity a = nextStarted(ZHLoginActivity.class).get();
        assertEquals("维护公告", ((TextView) a.findViewById(0x100401)).getText().toString());
        assertFalse(shown(a, 0x100502));
        click(a, 0x100505);
        assertTrue(a.isFinishing());
    }

    @Test
    public void crashReportReachesThePlatform() throws InterruptedException {
        // Installed before initSdk, and the report is read right after join with no wait, so the
        // crash request must already be recorded by then.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { });
        initSdk();
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        crashing.start();
        crashing.join();

        Map<String, String> sent = server.lastRequest("crash_log");
        assertTrue(decoded(sent, "log").contains("IllegalStateException: boom"));
        // Unlike log, the ad field is compared as sent, without decoding.
        assertEquals("app1", sent.get("ad"));
    }
}
