/*
 * Tests the user centre shown by ZHLoginActivity, using helpers such as openUserCentre, click,
 * root and topPage. Each test logs a player in against the platform server, opens the centre, and
 * checks what it shows or which screen or page each row opens. With nobody logged in, the centre
 * shows the login page instead.
 */
package com.privilin.loginplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.privilin.loginplugin.activities.ZHLoginActivity;
import com.privilin.loginplugin.activities.ZHMyPropsActivity;
import com.privilin.loginplugin.activities.ZHVipPrivilegeActivity;
import com.privilin.loginplugin.activities.ZHVoucherActivity;
import com.privilin.loginplugin.callback.OnLoginListener;
import com.privilin.loginplugin.views.LoginView;
import com.privilin.payPlugin.activities.ZHReChargeActivity;
import com.privilin.payPlugin.view.ZHConsumeHistoryView;
import com.privilin.payPlugin.view.ZHRechargeHistoryView;
import com.privilin.plugin.privilin.HMPay;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class AccountInfoTest extends UserCentreCase {

    /**
     * View ids of the centre's rows; dot reads each row's second child as its red dot.
     */
    private static final int BUY_COINS = 1048577, LOGOUT = 1048580, RECHARGE_RECORDS = 1048581,
            PAY_RECORDS = 1048582, PROPS = 1048583, VIP = 1048584, VOUCHERS = 1048585;

    @Test
    public void showsNameCoinsVipLevelAndRedDots() {
        server.addUser("player1", "pass123");
        server.setVip("player1", "3", "200", "500");
        initSdk();
        ZHUserInfo account = ZHUserInfo.getNewInstance();
        account.localUserName = "player1";
        logIn(account, "pass123", false);
        // Coins, a voucher and a prop are added after login, so what the centre shows can only
        // come from requests made after that.
        server.credit("player1", 12.5);
        server.addVoucher("player1", "满10减2", 2);
        server.addProp("player1", "充值返利", "10", "1");

        ZHLoginActivity centre = openUserCentre().get();
        View root = root(centre);
        // The balance is awaited because it arrives after the page is built; name and VIP level
        // are then checked directly.
        await(() -> withText(root, "平台币余额：12.5") != null);

        mustHaveText(root, "账号：player1");
        mustHaveText(root, "VIP等级：3");
        await(() -> dot(centre, VOUCHERS) == View.VISIBLE && dot(centre, PROPS) == View.VISIBLE);
    }

    @Test
    public void rowsOpenTheirScreens() {
        loginAs("player1", "pass123");
        ActivityController<ZHLoginActivity> controller = openUserCentre();
        ZHLoginActivity centre = controller.get();

        click(centre, BUY_COINS);
        nextStarted(ZHReChargeActivity.class);
        // Pause and resume bring the centre back to the front between rows, as returning from the
        // started screen would.
        controller.pause().resume();
        click(centre, VOUCHERS);
        nextStarted(ZHVoucherActivity.class);
        // Opening vouchers hides its red dot before the click returns.
        assertEquals(View.GONE, dot(centre, VOUCHERS));
        controller.pause().resume();
        click(centre, PROPS);
        nextStarted(ZHMyPropsActivity.class);
        controller.pause().resume();
        click(centre, VIP);
        nextStarted(ZHVipPrivilegeActivity.class);
        controller.pause().resume();
        click(centre, RECHARGE_RECORDS);
        // Record rows push a page onto the centre's own stack instead of starting an activity, and
        // removeFromStack pops it so the next row is clicked on the account page.
        assertTrue(topPage(centre) instanceof ZHRechargeHistoryView);
        topPage(centre).removeFromStack();
        click(centre, PAY_RECORDS);
        assertTrue(topPage(centre) instanceof ZHConsumeHistoryView);
    }

    @Test
    public void logoutRowLogsOut() {
        loginAs("player1", "pass123");
        final boolean[] loggedOut = {false};
        // The logout is observed through onLogOut of HMPay's login listener.
        HMPay.setLoginListener(new OnLoginListener() {
            public void onLoginSuccess(ZHPayUserInfo userInfo) {
            }

            public void onLoginFailed(ZHErrorInfo errorInfo) {
            }

            public void onLogOut() {
                loggedOut[0] = true;
            }
        });
        ZHLoginActivity centre = openUserCentre().get();

        click(centre, LOGOUT);
        await(() -> loggedOut[0]);

        assertFalse(HMPay.isLogined());
        // The row also finishes the centre, while the server's loginout may come later, hence the
        // await after the local checks.
        assertTrue(centre.isFinishing());
        await(() -> server.lastRequest("loginout") != null);
    }

    @Test
    public void withNobodyLoggedInItShowsTheLoginPage() {
        initSdk();
        assertTrue(topPage(openUserCentre().get()) instanceof LoginView);
    }

    /**
     * Visibility of the row's second child; the row must be a ViewGroup.
     */
    private static int dot(ZHLoginActivity centre, int row) {
        return ((ViewGroup) centre.findViewById(row)).getChildAt(1).getVisibility();
    }
}
