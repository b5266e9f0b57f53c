/*
 * Drives SuperThirdSdk the way a host game would, through its public calls, and checks what
 * reaches the host's listeners and what the platform server receives. The single Host object
 * stands in for every listener and writes each callback into heard as one short line, so tests
 * assert on strings such as "login <mid> <token>" or "fail <reason>". Most tests start with
 * loggedIn, which registers alice on the server, runs onCreate then init, and signs in through the
 * SDK's login page. SDK calls answer on other threads, so tests poll with await, which also runs
 * the main looper, instead of asserting at once.
 */
package cn.mibetia.supersdk.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;

import com.privilin.SdkTestCase;
import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.activities.ZHLoginActivity;
import com.privilin.loginplugin.views.AccountInfoView;
import com.privilin.loginplugin.views.ZHFloateWindow;
import com.privilin.loginplugin.views.page.PageNavigator;
import com.privilin.payPlugin.activities.ZHPayActivity;
import com.privilin.plugin.privilin.HMPay;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import cn.mibetia.supersdk.open.CollectInfo;
import cn.mibetia.supersdk.open.InitInfo;
import cn.mibetia.supersdk.open.SuperCode;
import cn.mibetia.supersdk.open.SuperInitListener;
import cn.mibetia.supersdk.open.SuperLogin;
import cn.mibetia.supersdk.open.SuperLoginListener;
import cn.mibetia.supersdk.open.PayInfo;
import cn.mibetia.supersdk.open.SuperLogoutListener;
import cn.mibetia.supersdk.open.SuperPayListener;
import cn.mibetia.supersdk.openinternal.ResponseInit;
import cn.mibetia.supersdk.openinternal.ResponseOrder;

public class SuperThirdSdkTest extends SdkTestCase {

    /** What the host hears, one line per callback. */
    private final List<String> heard = new ArrayList<String>();
    private final SuperThirdSdk sdk = new SuperThirdSdk();

    private final Host host = new Host();

    /**
     * Implements all four listener types, so init, login, logout and pay callbacks land in one
     * list in arrival order. onFail serves both init and pay failures, so a "fail" line alone
     * doesn't say which call failed.
     */
    private class Host implements SuperInitListener, SuperLoginListener, SuperLogoutListener, SuperPayListener {
        public void onComplete() {
            heard.add("paid");
        }

        public void onCancel() {
            heard.add("payCancel");
        }

        public void onSuccess() {
            heard.add("init");
        }

        public void onFail(String reason) {
            heard.add("fail " + reason);
        }

        public void onLoginSuccess(SuperLogin login) {
            heard.add("login " + login.getMemberId() + " " + login.getToken());
        }

        public void onLoginFail(String reason) {
            heard.add("loginFail " + reason);
        }

        public void onLoginCancel() {
            heard.add("cancel");
        }

        public void onNoticeGameToSwitchAccount() {
            heard.add("switch");
        }

        public void onGameExit() {
            heard.add("exit");
        }

        public void onGamePopExitDialog() {
            heard.add("popExit");
        }
    }

    /**
     * Changes the meta-data in the package manager's stored package info for the game; tests call
     * it before the SDK call that should see the new value.
     */
    private void setMeta(String key, String value) {
        PackageInfo info = shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName());
        info.applicationInfo.metaData.putString(key, value);
    }

    private void initAdapter(String packetId) {
        initAdapter(packetId, new ResponseInit("app1", 0, ""));
    }

    /**
     * onCreate runs before init. The wait ends once the server has recorded init_sdk, and await's
     * final idle delivers the host's init callback posted to the main looper.
     */
    private void initAdapter(String packetId, ResponseInit hostData) {
        sdk.onCreate(game);
        sdk.init(game, new InitInfo(packetId, hostData), host);
        await(() -> server.lastRequest("init_sdk") != null);
    }

    /** The host's login: the SDK's login page comes up, the user signs in on it. */
    private ZHLoginActivity loginThroughPage(String name, String password) {
        sdk.login(game, host);
        // The page may not be started at once, so this polls with peek, which leaves the intent
        // queued for nextStarted to take and build.
        await(() -> shadowOf(game.getApplication()).peekNextStartedActivity() != null);
        ZHLoginActivity page = nextStarted(ZHLoginActivity.class).get();
        signIn(page, name, password);
        return page;
    }

    private void loggedIn() {
        loggedIn(new ResponseInit("app1", 0, ""), 0);
    }

    /**
     * The coins are credited before login, so pay tests start from that balance.
     */
    private void loggedIn(ResponseInit hostData, double coins) {
        server.addUser("alice", "secret1");
        server.credit("alice", coins);
        initAdapter("10000", hostData);
        loginThroughPage("alice", "secret1");
        // Waits for the host's login callback, not only the page, since later steps need the
        // session in place.
        await(() -> heard.stream().anyMatch(h -> h.startsWith("login ")));
    }

    @Test
    public void initPicksTheModeFromThePacketAndTheOrientationFromTheManifest() {
        // Packet 10000 sends st=true to init_sdk and 20001 sends st=false.
        // LoginManager.orientation is 1 with no IS_LANDSCAPE entry and 0 once it is set to 1.
        initAdapter("10000");
        assertEquals("init", heard.get(0));
        assertEquals("true", server.lastRequest("init_sdk").get("st"));
        assertEquals(1, LoginManager.orientation);

        // Clears the recorded requests, so the lastRequest below can only be the second init's.
        server.reset();
        setMeta("IS_LANDSCAPE", "1");
        initAdapter("20001");
        assertEquals("false", server.lastRequest("init_sdk").get("st"));
        assertEquals(0, LoginManager.orientation);
    }

    @Test
    public void initOnAnActivityWithoutApplicationFails() {
        // A bare Activity has no Application: attaching only a base context gives it a working
        // Context while getApplication stays null, the case init must refuse.
        Activity detached = new Activity();
        ReflectionHelpers.callInstanceMethod(ContextWrapper.class, detached, "attachBaseContext",
                ClassParameter.from(Context.class, game.getApplication()));

        sdk.init(detached, new InitInfo("10000", new ResponseInit("app1", 0, "")), host);

        // Read without await, so the failure reaches the host before init returns.
        assertEquals("fail " + SuperCode.getReason(114), heard.get(0));
    }

    @Test
    public void loginGivesTheHostTheMemberAndToken() {
        loggedIn();

        // The mid and token come from LoginManager's pay user, tying the host's values to the
        // session the SDK holds.
        String mid = LoginManager.getInstance().getPayUserInfo().getUdid();
        String token = LoginManager.getInstance().getPayUserInfo().getLoginToken();
        assertFalse(mid.isEmpty());
        assertTrue(heard.contains("login " + mid + " " + token));
    }

    @Test
    public void aWrongPasswordAndACancelReachTheHost() {
        server.addUser("alice", "secret1");
        initAdapter("10000");

        ZHLoginActivity page = loginThroughPage("alice", "wrong11");
        // The wrong password ends in loginFail with reason 115's text, and the same page is still
        // used afterwards.
        await(() -> heard.contains("loginFail " + SuperCode.getReason(115)));

        // Clicking this view must bring onLoginCancel before the click returns, as there is no
        // await.
        page.findViewById(1048585).performClick();
        assertTrue(heard.contains("cancel"));
    }

    @Test
    public void loginWhileLoggedInLogsOutAndLogsTheNewAccountIn() {
        loggedIn();
        server.addUser("bob123", "secret2");

        sdk.login(game, host);
        // Logging in while logged in first sends loginout and then opens a fresh login page; both
        // are awaited before bob123 signs in.
        await(() -> server.lastRequest("loginout") != null && shadowOf(game.getApplication()).peekNextStartedActivity() != null);
        signIn(nextStarted(ZHLoginActivity.class).get(), "bob123", "secret2");
        await(() -> heard.contains("login " + server.mid("bob123") + " " + server.loginToken("bob123")));

        // A fresh login isn't an account switch, so the host must not get
        // onNoticeGameToSwitchAccount.
        assertFalse(heard.contains("switch"));
    }

    /** The host's pay: the cashier comes up, the user picks a way to pay on it and confirms. */
    private ZHPayActivity payOnCashier(String orderNo, int payTypeButton) {
        // Only the order number and the pay type button vary between calls; the price is 6.
        sdk.pay(game, new PayInfo("60金币", 6f, 1, 1, "role-1", new ResponseOrder(orderNo)), host);
        ZHPayActivity cashier = nextStarted(ZHPayActivity.class).get();
        // Waits for the cashier's voucher count request so the page has loaded before its buttons
        // are pressed.
        await(() -> server.lastRequest("get_voucher_total_num") != null);
        cashier.findViewById(payTypeButton).performClick();
        cashier.findViewById(1048578).performClick();
        return cashier;
    }

    @Test
    public void payCompletesWithTheCurrencyAsGoodsWhenTheHostSaysSo() {
        // Host data with 1 and a currency name, and 10 coins on alice's account.
        loggedIn(new ResponseInit("app1", 1, "钻石"), 10);

        payOnCashier("G1", 1048601);
        await(() -> heard.contains("paid"));

        // The host's order number goes out as ud and its currency name as wh. The balance check is
        // worked as 10 coins minus the price of 6, leaving 4.
        assertEquals("G1", server.lastRequest("xorder_consume").get("ud"));
        assertEquals("钻石", server.lastRequest("xorder_consume").get("wh"));
        assertEquals(4.0, server.balance("alice"), 0.001);
    }

    @Test
    public void anUnpaidOrderFailsAndACancelIsReported() {
        loggedIn();

        // The host gets onFail with reason 109's text, not onComplete.
        payOnCashier("G2", 1048608);
        await(() -> heard.contains("fail " + SuperCode.getReason(109)));

        // The cancel on a second cashier reaches the host at once, as there is no await.
        payOnCashier("G3", 1048601).findViewById(1048577).performClick();
        assertTrue(heard.contains("payCancel"));
    }

    @Test
    public void enterPlatformOpensTheUserCentre() {
        loggedIn();

        sdk.enterPlatform(game);

        ZHLoginActivity centre = nextStarted(ZHLoginActivity.class).get();
        // viewController is private, so it is read by reflection to see which page is on top.
        PageNavigator pages = ReflectionHelpers.getField(centre, "viewController");
        assertTrue(pages.top() instanceof AccountInfoView);
    }

    @Test
    public void logoutAsksOrShowsTheExitDialogAsConfigured() {
        // With no EXIT_DIALOG_CONFIG entry, logout shows an alert, and its positive button leads
        // to onGameExit.
        sdk.logout(game, host);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> !heard.isEmpty());
        assertEquals("exit", heard.get(0));

        // With the entry set to false there is no dialog: onGamePopExitDialog arrives before
        // logout returns, since heard.get(1) is read without waiting.
        setMeta("EXIT_DIALOG_CONFIG", "false");
        sdk.logout(game, host);
        assertEquals("popExit", heard.get(1));
    }

    @Test
    public void switchAccountTellsTheGameOnceAndLogsOut() {
        loggedIn();

        sdk.switchAccount(game);
        // Waits for both ends of the logout: the server's loginout and LoginManager dropping its
        // user.
        await(() -> server.lastRequest("loginout") != null && LoginManager.getInstance().getUserInfo() == null);

        assertFalse(HMPay.isLogined());
        // Exactly one switch notice, so switchAccount's own logout must not produce a second.
        assertEquals(1, heard.stream().filter(h -> h.equals("switch")).count());
    }

    @Test
    public void lifecycleShowsAndHidesTheFloatWindowAndDropsTheListener() {
        loggedIn();

        sdk.onResume(game);
        // attached is the float window's private flag, set by onResume and cleared by onPause.
        assertTrue((Boolean) ReflectionHelpers.getField(ZHFloateWindow.getInstance(), "attached"));
        sdk.onPause(game);
        assertFalse((Boolean) ReflectionHelpers.getField(ZHFloateWindow.getInstance(), "attached"));

        // After onDestroy, a logout made straight through HMPay no longer tells the host to
        // switch.
        sdk.onDestroy(game);
        HMPay.logOut();
        await(() -> LoginManager.getInstance().getUserInfo() == null);
        assertFalse(heard.contains("switch"));
    }

    @Test
    public void flagsAndCollectDataAnswerAsWritten() {
        sdk.collectData(game, new CollectInfo(1, 2, "role", "r1"));
        // collectData has no assertion, so it only has to run without throwing. The rest are fixed
        // answers: partner id 1063 and which optional features are on.
        assertEquals(1063, sdk.getThirdPartnerId());
        assertTrue(sdk.isSupportFloat() && sdk.isHasPlatform() && sdk.isHasSwitchAccount());
        assertFalse(sdk.isHasShareBoard() || sdk.isHasThirdNearbyUser());
    }
}
