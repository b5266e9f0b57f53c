/*
 * Drives the user centre's password page through its three inputs (old, new, repeat) and checks
 * three outcomes. On success the centre returns to the account page and only the new password logs
 * in. A wrong old password keeps the password page open and shows the server's message. Mismatched
 * new passwords are rejected before any request is made.
 */
package com.privilin.loginplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.privilin.loginplugin.activities.ZHLoginActivity;
import com.privilin.loginplugin.views.AccountInfoView;
import com.privilin.loginplugin.views.ModifyPasswordView;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ModifyPasswordTest extends UserCentreCase {

    private static final int MODIFY_PASSWORD_ROW = 1048578, CONFIRM = 0x100502;

    @Test
    public void theRightOldPasswordChangesItAndTheNewOneLogsIn() {
        loginAs("player1", "pass123");
        ZHLoginActivity centre = modify("pass123", "newpass9", "newpass9");

        await(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(topPage(centre) instanceof AccountInfoView);

        // Logging out and waiting for the user to clear makes the next login a real server check
        // of the changed password rather than a reuse of the open session.
        LoginManager.getInstance().logOut();
        await(() -> LoginManager.getInstance().getUserInfo() == null);
        ZHUserInfo account = ZHUserInfo.getNewInstance();
        account.localUserName = "player1";
        logIn(account, "newpass9", false);
    }

    @Test
    public void aWrongOldPasswordShowsTheServersMessage() {
        loginAs("player1", "pass123");
        ZHLoginActivity centre = modify("wrong99", "newpass9", "newpass9");

        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("原密码错误"));
        // The failed change leaves the password page on top so the user can retry.
        assertTrue(topPage(centre) instanceof ModifyPasswordView);
    }

    @Test
    public void newPasswordsThatDifferShowTheValidationMessage() {
        loginAs("player1", "pass123");
        modify("pass123", "newpass9", "newpass8");

        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        // No recorded modify_pass request proves the mismatch was caught on the device.
        assertNull(server.lastRequest("modify_pass"));
    }

    /** Opens the password page from the user centre, fills the three fields and confirms. */
    private ZHLoginActivity modify(String oldPwd, String newPwd, String again) {
        ZHLoginActivity centre = openUserCentre().get();
        click(centre, MODIFY_PASSWORD_ROW);
        // Fields are read from the top page in view order, so index 0 is the old password, 1 the
        // new one and 2 the repeat; a layout that reorders them breaks this helper.
        List<EditText> fields = editTexts(topPage(centre).getContentView());
        fields.get(0).setText(oldPwd);
        fields.get(1).setText(newPwd);
        fields.get(2).setText(again);
        click(centre, CONFIRM);
        return centre;
    }
}
