/*
 * Tests the user centre's security page and the bind flow behind it. bind opens a ZHBindView from
 * a given button, enters the account, requests a code, reads back the code the test server
 * recorded for that account and submits. For a guest it also fills the password twice. A regular
 * account here starts at security level 1; binding a phone raises it to 3 and then an email to 4.
 * A guest who binds an email reaches level 2 and has the email stored as its account name.
 */
package com.privilin.loginplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.privilin.R;
import com.privilin.loginplugin.activities.ZHLoginActivity;
import com.privilin.loginplugin.views.AccountInfoView;
import com.privilin.loginplugin.views.SecurityLevelView;
import com.privilin.loginplugin.views.ZHBindView;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SecurityBindTest extends UserCentreCase {

    private static final int SAFE_CENTRE_ROW = 1048579, GET_CODE = 1056770, SUBMIT = 1056772;

    @Test
    public void eachBindingRaisesTheLevelUntilOnlyAToastIsLeft() {
        loginAs("player1", "pass123");
        ZHLoginActivity centre = openUserCentre().get();
        click(centre, SAFE_CENTRE_ROW);
        assertTrue(topPage(centre) instanceof SecurityLevelView);

        // Phone first; a successful bind finishes the centre activity, so a fresh one is opened
        // before the next step.
        bind(centre, R.id.zh_security_level_bind_now_bt, "13800138000", null);
        await(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(centre.isFinishing());
        assertEquals(3, LoginManager.getInstance().getUserInfo().secureLevel);

        centre = openUserCentre().get();
        // Once the phone is bound, child 1 of the safe-centre row is INVISIBLE.
        assertEquals(View.INVISIBLE, ((ViewGroup) centre.findViewById(SAFE_CENTRE_ROW)).getChildAt(1).getVisibility());
        click(centre, SAFE_CENTRE_ROW);
        // With the phone bound, its bind button is no longer in the security page.
        assertNull(centre.findViewById(R.id.zh_security_level_bind_now_bt));
        bind(centre, R.id.zh_security_level_bind_email_bt, "p1@example.com", null);
        await(() -> LoginManager.getInstance().getUserInfo().secureLevel == 4);

        centre = openUserCentre().get();
        click(centre, SAFE_CENTRE_ROW);
        // With both bound, the row only shows a toast and the account info view stays on top.
        assertEquals("您的账号已绑定手机和邮箱，安全等级高", ShadowToast.getTextOfLatestToast());
        assertTrue(topPage(centre) instanceof AccountInfoView);
    }

    @Test
    public void aGuestBindingAnEmailKeepsItAsTheName() {
        guestLogin();
        ZHLoginActivity centre = openUserCentre().get();
        assertTrue(topPage(centre) instanceof SecurityLevelView);

        bind(centre, R.id.zh_security_level_bind_email_bt, "guest@example.com", "secret88");

        await(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, LoginManager.getInstance().getUserInfo().secureLevel);
        // The saved record at index 0 belongs to the guest, and its name becomes the bound email
        // once the save completes.
        await(() -> "guest@example.com".equals(UserRecordStore.getInstance().getUserRecords().get(0).localUserName));
        mustHaveText(root(openUserCentre().get()), "账号：guest@example.com");
    }

    @Test
    public void aWrongCodeShowsTheServersMessage() {
        loginAs("player1", "pass123");
        ZHLoginActivity centre = openUserCentre().get();
        click(centre, SAFE_CENTRE_ROW);
        click(centre, R.id.zh_security_level_bind_email_bt);
        List<EditText> fields = editTexts(topPage(centre).getContentView());
        fields.get(0).setText("p1@example.com");
        click(centre, GET_CODE);
        await(() -> server.lastCode("p1@example.com") != null);
        // Picks a code that surely differs from the one sent: 111111 if the server sent 000000,
        // otherwise 000000.
        fields.get(1).setText("000000".equals(server.lastCode("p1@example.com")) ? "111111" : "000000");
        click(centre, SUBMIT);

        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(topPage(centre) instanceof ZHBindView);
        // A rejected code leaves the level where it started, at 1.
        assertEquals(1, LoginManager.getInstance().getUserInfo().secureLevel);
    }

    /** From the security page: the bind button, the account, get code, the code sent (and a password for a guest), submit. */
    private void bind(ZHLoginActivity centre, int button, String account, String password) {
        click(centre, button);
        assertTrue(topPage(centre) instanceof ZHBindView);
        List<EditText> fields = editTexts(topPage(centre).getContentView());
        fields.get(0).setText(account);
        click(centre, GET_CODE);
        // The code field is filled only after the server has recorded a code for this exact
        // account, so the submitted code is always the latest one.
        await(() -> server.lastCode(account) != null);
        fields.get(1).setText(server.lastCode(account));
        // A guest's bind page has four fields (account, code, password, repeat); a regular account
        // uses only the first two.
        if (password != null) {
            fields.get(2).setText(password);
            fields.get(3).setText(password);
        }
        click(centre, SUBMIT);
    }

    private void guestLogin() {
        initSdk();
        // Null account, empty password and true are the arguments this class uses for a guest
        // login.
        logIn(null, "", true);
    }
}
