/*
 * Tests the login page and the jobs it runs against the platform server: account login, register,
 * guest login, phone one-key register, password recovery, the saved accounts dropdown, auto login
 * and closing. Its listener writes each answer into heard as "success ", "failed:<message> " or
 * "logout ", and the logged-in user into user. Tests open the page on a fresh SDK, or, where a
 * saved session must survive a restart, call restart, initSdk and login in that order.
 */
package com.privilin.loginplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privilin.R;
import com.privilin.loginplugin.activities.ZHLoginActivity;
import com.privilin.plugin.privilin.HMPay;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

import platform.PlatformServer;

/** The login page and its jobs, opened by the game through HMPay.login. */
public class LoginTest extends LoginTestCase {

    @Test
    public void loginWithoutASessionOpensTheLoginPage() {
        ZHLoginActivity a = open();

        assertTrue(shown(a, 1048580));
        assertEquals("账号登录", ((TextView) a.findViewById(1048577)).getText().toString());
        // Opening alone sends no loginin when nothing is saved.
        assertNull(server.lastRequest("loginin"));
    }

    @Test
    public void accountAndPasswordLogIn() {
        server.addUser("alice1", "secret1");
        ZHLoginActivity a = open();
        type(a, "alice1", "secret1");
        click(a, 1048580);
        await(() -> user != null);

        // uid is the typed name, while udid and token are the server's mid and login token for
        // that account.
        assertEquals("alice1", user.getUid());
        assertEquals(server.mid("alice1"), user.getUdid());
        assertEquals(server.loginToken("alice1"), user.getLoginToken());
        assertEquals("alice1，欢迎进入游戏！", toast());
        assertTrue(a.isFinishing());
        assertTrue(HMPay.isLogined());

        // a second login while this one holds is refused, and the session stays
        heard.setLength(0);
        ZHUserInfo again = ZHUserInfo.getNewInstance();
        again.localUserName = "alice1";
        // Called straight on LoginManager, it refuses before returning, as heard is read without
        // await.
        LoginManager.getInstance().login(again, "secret1", listener, game, false);
        assertEquals("failed:用户已经登陆，请先注销登陆 ", heard.toString());
        assertTrue(HMPay.isLogined());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        server.addUser("alice1", "secret1");
        ZHLoginActivity a = open();
        type(a, "alice1", "wrong12");
        click(a, 1048580);
        await(() -> heard.length() > 0);

        // The server's message reaches the game, the toast shows it, and the page stays open for
        // another try.
        assertEquals("failed:密码错误 ", heard.toString());
        assertEquals("登录失败：密码错误", toast());
        assertFalse(a.isFinishing());
        assertFalse(HMPay.isLogined());
    }

    @Test
    public void emptyNameOrPasswordIsRefusedOnThePage() {
        ZHLoginActivity a = open();
        // An empty name is caught by the page itself, then an empty password; neither reaches the
        // server.
        click(a, 1048580);
        assertEquals("账号格式不正确，请输入4-20位字母或数字、手机号或邮箱", toast());

        type(a, "alice1", "");
        click(a, 1048580);
        assertEquals("密码格式不正确，请输入6-20位字母或数字", toast());

        assertTrue(shown(a, 1048580));
        // Runs the main looper once more, so a request posted by either click would have been sent
        // before checking that none was.
        await(() -> true);
        assertNull(server.lastRequest("loginin"));
        assertEquals("", heard.toString());
    }

    /** Without a SIM the register button opens the register page rather than the phone one-key register. */
    private ZHLoginActivity openWithoutSim() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        return open();
    }

    @Test
    public void registerLogsInAndShowsTheSecurityLevel() {
        ZHLoginActivity a = openWithoutSim();
        click(a, 1048579);
        type(a, "newbie1", "secret1");
        // Clicking this view after typing submits the register form.
        click(a, 0x00100109);
        await(() -> user != null);

        assertEquals("newbie1", user.getUid());
        // After registering, the page shows the security level's bind button.
        assertTrue(shown(a, R.id.zh_security_level_bind_now_bt));
        assertTrue(HMPay.isLogined());
    }

    @Test
    public void registerRefusesATakenNameAndABadPassword() {
        server.addUser("taken1", "secret1");
        ZHLoginActivity a = openWithoutSim();
        click(a, 1048579);
        // A 3 character password fails the page's 6 to 20 check before any register request.
        type(a, "newbie1", "abc");
        click(a, 0x00100109);
        assertEquals("密码需为6-20位字母或数字", toast());
        assertNull(server.lastRequest("register"));

        type(a, "taken1", "secret2");
        click(a, 0x00100109);
        // The taken name is refused by the server, so the toast is awaited; no login follows and
        // the game hears nothing.
        await(() -> "taken1注册失败：用户名已存在".equals(toast()));
        assertFalse(HMPay.isLogined());
        assertEquals("", heard.toString());
    }

    @Test
    public void guestLogsInAndSeesTheSecurityLevel() {
        ZHLoginActivity a = open();
        click(a, 1048594);
        await(() -> user != null);

        // Guest uids start with g, and the welcome toast puts them after a guest prefix.
        assertTrue(user.getUid().startsWith("g"));
        assertEquals("游客" + user.getUid() + "，欢迎进入游戏！", toast());
        assertTrue(shown(a, R.id.zh_security_level_bind_now_bt));
        assertNotNull(server.lastRequest("guest_loginin"));
    }

    @Test
    public void guestButtonOnlyWhereInitAllowsIt() {
        // The server's answer hides the guest button, so the page never shows it.
        server.setShowGuestButton(false);
        ZHLoginActivity a = open();

        assertFalse(shown(a, 1048594));
    }

    @Test
    public void phoneOneKeyRegisterLogsIn() {
        ZHLoginActivity a = open();
        assertEquals(1048595, a.findViewById(1048579).getTag());
        // With a SIM present, clicking register starts the one-key register, which sends a text to
        // the server's SMS number.
        click(a, 1048579);

        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        await(() -> sms.getLastSentTextMessageParams() != null);
        assertEquals(PlatformServer.SMS_PHONE, sms.getLastSentTextMessageParams().getDestinationAddress());
        // deliverSms hands the sent text to the server as coming from this number, and the server
        // registers that phone as the account's uid.
        assertTrue(server.deliverSms("13912345678", sms.getLastSentTextMessageParams().getText()));
        await(() -> user != null);

        assertEquals("13912345678", user.getUid());
        assertTrue(a.isFinishing());

        // the registration is over: a later login page closes with back
        HMPay.logOut();
        // LoginManager's user turning null marks the logout as done before a new page is opened.
        await(() -> LoginManager.getInstance().getUserInfo() == null);
        ZHLoginActivity again = login();
        again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(again.isFinishing());
    }

    @Test
    public void forgottenPasswordIsReplacedByCode() {
        server.addUser("alice1", "secret1");
        server.bind("alice1", "13912345678");
        ZHLoginActivity a = open();
        // Opens password recovery: the phone bound to alice1 gets a code, which the test reads
        // from the server and types with the new password twice.
        click(a, 1048581);
        type(a, "13912345678");
        click(a, 1056770);
        await(() -> server.lastCode("13912345678") != null);
        type(a, null, server.lastCode("13912345678"), "newpass1", "newpass1");
        click(a, 1056772);
        await(() -> "找回密码成功".equals(toast()));

        // The new password then works on the login form.
        type(a, "alice1", "newpass1");
        click(a, 1048580);
        await(() -> user != null);
        assertEquals("alice1", user.getUid());
    }

    @Test
    public void savedAccountsAreOfferedInTheDropdown() {
        server.addUser("alice1", "secret1");
        server.addUser("bob1", "secret2");
        initSdk();
        for (String name : new String[]{"alice1", "bob1"}) {
            ZHLoginActivity a = login();
            type(a, name, name.equals("alice1") ? "secret1" : "secret2");
            click(a, 1048580);
            // the game's answer, not the state, which is set before the answer is sent
            await(() -> heard.toString().endsWith("success "));
            // Logging out between accounts lets the next login go through, since a login while one
            // holds is refused.
            HMPay.logOut();
            await(() -> heard.toString().endsWith("logout "));
        }
        ZHLoginActivity a = login();
        // The last account, bob1, is prefilled, and the dropdown lists only the other saved
        // account, alice1; picking it fills the name field.
        assertEquals("bob1", fields(a).get(0).getText().toString());
        assertTrue(shown(a, 1048592));
        click(a, 1048592);

        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(1048593);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("alice1", text(row));
        row.performClick();
        assertEquals("alice1", fields(a).get(0).getText().toString());
    }

    /** alice1 logs in on the login page, then the game restarts. */
    private void loggedInOnThePageThenRestarted() {
        server.addUser("alice1", "secret1");
        ZHLoginActivity a = open();
        type(a, "alice1", "secret1");
        click(a, 1048580);
        await(() -> user != null);
        // Cleared so a later wait sees only the login after the restart.
        user = null;
        restart();
    }

    @Test
    public void autoLoginSkipsTheForm() {
        loggedInOnThePageThenRestarted();
        initSdk();
        ZHLoginActivity a;
        // The stand-in answers once the page is built, as a network answer comes after onCreate.
        synchronized (server) {
            a = login();
        }
        // the page's own login ends with the page closed
        await(() -> user != null && a.isFinishing());
        assertEquals("alice1", user.getUid());
        assertNull(server.lastRequest("loginin").get("3h"));
    }

    @Test
    public void autoLoginAfterAGuestLogsInTheGuestAndKeepsTheAccount() {
        loginAs("alice1", "secret1");
        HMPay.setLoginListener(listener);
        HMPay.logOut();
        await(() -> heard.length() > 0);
        String guest = logIn(null, "", true).getUid();
        user = null;
        restart();
        initSdk();
        login();
        await(() -> user != null);

        assertEquals(guest, user.getUid());
        // The guest's session was the last one, so auto login picks it, while alice1 stays saved
        // as the second record with uid and local name intact.
        ZHUserInfo account = LoginManager.getInstance().getUserStore().getUserRecords().get(1);
        assertEquals("alice1", account.uid);
        assertEquals("alice1", account.localUserName);
    }

    @Test
    public void expiredSavedSessionFallsBackToTheForm() {
        loggedInOnThePageThenRestarted();
        // Ends alice1's session on the server, so the saved login fails with the session message
        // and leaves the password field empty.
        server.endSession("alice1");
        initSdk();
        ZHLoginActivity a = login();
        await(() -> heard.toString().contains("failed"));
        assertEquals("登录失败：长时间未操作或已异地登录。", toast());
        assertEquals("", fields(a).get(1).getText().toString());

        // Only the password is typed; the name field keeps alice1 from the saved record.
        type(a, null, "secret1");
        click(a, 1048580);
        await(() -> user != null);
        assertEquals("alice1", user.getUid());
    }

    @Test
    public void autoLoginOffShowsTheForm() {
        server.addUser("alice1", "secret1");
        ZHLoginActivity a = open();
        // Clicking the page's first checkbox writes auto_login=false to zh_settings.
        first(a.getWindow().getDecorView(), CheckBox.class).performClick();
        await(() -> !game.getSharedPreferences("zh_settings", 0).getBoolean("auto_login", true));
        type(a, "alice1", "secret1");
        click(a, 1048580);
        await(() -> user != null);

        restart();
        initSdk();
        a = login();
        await(() -> true);
        assertTrue(shown(a, 1048580));
        // With auto login off the form stays, and the server saw loginin only once, from the first
        // login.
        assertEquals(1, server.requests().stream().filter(r -> r.action.equals("loginin")).count());
    }

    @Test
    public void closingTellsTheGameAndBroadcasts() {
        boolean[] cancelled = {false};
        initSdk();
        HMPay.setLoginCancelListener(() -> cancelled[0] = true);
        ZHLoginActivity a = login();
        // Closing calls the cancel listener before the click returns, finishes the page and sends
        // a ZH_LOGINVIEW_CLOSED broadcast.
        click(a, 1048585);

        assertTrue(cancelled[0]);
        assertTrue(a.isFinishing());
        boolean sent = false;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            sent |= "ZH_LOGINVIEW_CLOSED".equals(i.getAction());
        assertTrue(sent);
    }
}
