/*
 * Drives ZHVoucherActivity, opened either from the user centre's voucher row or, with the extra
 * from=ZHPayOrientView, as the cashier's voucher picker. Vouchers are seeded on the test server
 * before the screen opens. Lists load asynchronously, so each check polls with await until the
 * expected text appears or disappears. Tab taps come after pastTabDebounce, and before every test
 * freshFragments clears the static instance field of the three fragment classes.
 */
package com.privilin.loginplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import com.privilin.loginplugin.activities.ZHVoucherActivity;
import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.views.voucher.UnreceivedVoucherFragment;
import com.privilin.loginplugin.views.voucher.UsableVoucherFragment;
import com.privilin.loginplugin.views.voucher.VoucherListFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class VoucherTest extends UserCentreCase {

    private static final int VOUCHER_ROW = 1048585, NOT_RECEIVED_TAB = 1048581, TO_USE_TAB = 1048582, HELP = 1048624;

    @Before
    public void freshFragments() {
        // Reflection sets each class's static instance to null, so no fragment left by the
        // previous test is found there.
        for (Class<?> c : new Class<?>[]{UnreceivedVoucherFragment.class, UsableVoucherFragment.class, VoucherListFragment.class})
            ReflectionHelpers.setStaticField(c, "instance", null);
    }

    @Test
    public void receivingAVoucherReloadsTheUnreceivedList() {
        loginAs("player1", "pass123");
        server.addVoucher("player1", "新手券", 5);
        server.addVoucher("player1", "周末券", 8);
        View root = root(openVouchers());
        // Waiting for the second voucher's title makes sure the list has loaded before the checks
        // below.
        await(() -> withText(root, "周末券") != null);
        mustHaveText(root, "未领取");
        mustHaveText(root, "新手券");

        // The first 立即领取 button found belongs to 新手券, the voucher added first, which is why that
        // title is the one expected to vanish.
        mustHaveText(root, "立即领取").performClick();
        await(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));

        // After a successful receive the unreceived list is reloaded, so the received voucher
        // drops out while 周末券 stays.
        await(() -> withText(root, "新手券") == null);
        mustHaveText(root, "周末券");
    }

    @Test
    public void aFailedReceiveShowsItsMessageAndTheEmptyBox() {
        loginAs("player1", "pass123");
        server.addVoucher("player1", "新手券", 5);
        View root = root(openVouchers());
        await(() -> withText(root, "新手券") != null);
        assertNull(withText(root, "暂无可领取的代金券"));

        server.reset(); // the voucher is withdrawn
        // The user is added back after the reset, so only the voucher is missing when the
        // still-shown row is tapped.
        server.addUser("player1", "pass123");
        mustHaveText(root, "立即领取").performClick();

        await(() -> "代金券不存在或已领取".equals(ShadowToast.getTextOfLatestToast()));
        mustHaveText(root, "暂无可领取的代金券");
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void toUseTabListsTheUsersVouchersWithTheirRulesAndHelp() {
        loginAs("player1", "pass123");
        // The trailing true makes the voucher already received, so it belongs in the to-use tab;
        // the three-argument form leaves a voucher unreceived.
        server.addVoucher("player1", "专属券", 6, "app1", "我的游戏", true);
        server.addVoucher("player1", "未领券", 3);
        ZHVoucherActivity vouchers = openVouchers();
        View root = root(vouchers);
        await(() -> withText(root, "未领券") != null);

        pastTabDebounce();
        click(vouchers, TO_USE_TAB);
        await(() -> withText(root, "专属券") != null);
        assertNull(withText(root, "未领券"));
        mustHaveText(root, "适用1款游戏");

        mustHaveText(root, "查看详情").performClick();
        // dialogText keeps only the longest text, which here is the detail body listing the
        // voucher's game.
        assertEquals("适用于以下游戏：\n我的游戏", dialogText());
        click(vouchers, HELP);
        assertTrue(dialogText().startsWith("代金券说明"));

        ShadowDialog.getLatestDialog().dismiss();
        pastTabDebounce();
        click(vouchers, NOT_RECEIVED_TAB);
        await(() -> withText(root, "未领券") != null);
        assertNull(withText(root, "专属券"));
    }

    @Test
    public void withNoVoucherToUseTheEmptyTextShows() {
        loginAs("player1", "pass123");
        ZHVoucherActivity vouchers = openVouchers();
        pastTabDebounce();
        click(vouchers, TO_USE_TAB);
        await(() -> withText(root(vouchers), "暂无可用的代金券") != null);
        mustHaveText(root(vouchers), "领取代金券后，即可在支付时使用");
    }

    @Test
    public void theCashiersPickReturnsTheChosenVoucher() {
        loginAs("player1", "pass123");
        // There are three received vouchers: one with no app, one for app1 and one for app2. The
        // picker must list the app1 voucher and leave out the app2 one.
        server.addVoucher("player1", "五元券", 5, null, null, true);
        String eight = server.addVoucher("player1", "八元券", 8, "app1", "我的游戏", true);
        server.addVoucher("player1", "别家券", 9, "app2", "别的游戏", true);
        // Setting the from extra to ZHPayOrientView opens the screen in pick mode rather than with
        // tabs.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZHVoucherActivity.class).putExtra("from", "ZHPayOrientView");
        ZHVoucherActivity pick = Robolectric.buildActivity(ZHVoucherActivity.class, intent).setup().get();
        View root = root(pick);
        await(() -> withText(root, "八元券") != null);
        assertNull(withText(root, "别家券"));

        tap(mustHaveText(root, "八元券"));
        tap(mustHaveText(root, "确定使用"));

        assertTrue(pick.isFinishing());
        // A pick ends the screen with result code 1101 and the chosen VoucherBean under the extra
        // voucher; its amount comes back as the string 8 from the seeded 8.
        assertEquals(1101, shadowOf(pick).getResultCode());
        VoucherBean voucher = (VoucherBean) shadowOf(pick).getResultIntent().getSerializableExtra("voucher");
        assertEquals(eight, voucher.getId());
        assertEquals("8", voucher.getAmount());
    }

    @Test
    public void turningTheDeviceKeepsTheVoucherScreen() {
        loginAs("player1", "pass123");
        server.addVoucher("player1", "新手券", 5);
        click(openUserCentre().get(), VOUCHER_ROW);
        ActivityController<ZHVoucherActivity> screen = nextStarted(ZHVoucherActivity.class);
        await(() -> withText(root(screen.get()), "新手券") != null);

        Configuration turned = new Configuration(screen.get().getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The landscape configuration is applied through the controller, and the seeded voucher
        // must still be listed afterwards.
        screen.configurationChange(turned);
        await(() -> true);
        mustHaveText(root(screen.get()), "新手券");
    }

    @Test
    public void bothVoucherScreensComeBackWhenRebuiltFromTheirSavedState() {
        loginAs("player1", "pass123");
        server.addVoucher("player1", "八元券", 8, "app1", "我的游戏", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZHVoucherActivity.class).putExtra("from", "ZHPayOrientView");
        ActivityController<ZHVoucherActivity> pick = Robolectric.buildActivity(ZHVoucherActivity.class, intent).setup();
        await(() -> withText(root(pick.get()), "八元券") != null);
        pick.recreate();
        await(() -> withText(root(pick.get()), "八元券") != null);

        click(openUserCentre().get(), VOUCHER_ROW);
        ActivityController<ZHVoucherActivity> tabs = nextStarted(ZHVoucherActivity.class);
        pastTabDebounce();
        click(tabs.get(), TO_USE_TAB);
        await(() -> withText(root(tabs.get()), "八元券") != null);
        tabs.recreate();
        await(() -> true);
        // After being recreated on the to-use tab, the tabbed screen must still show its 未领取 tab
        // label.
        mustHaveText(root(tabs.get()), "未领取");
    }

    @Test
    public void pullToRefreshReloadsAndLoadMoreAddsTheNextPageUntilNoMore() {
        loginAs("player1", "pass123");
        server.addVoucher("player1", "券1", 1);
        View root = root(openVouchers());
        await(() -> titles(root).size() == 1);
        // Twelve vouchers in all, with ten to a page: the refresh shows 券1 to 券10, the first
        // load-more adds 券11 and 券12, and a second finds none and shows 没有更多了.
        for (int i = 2; i <= 12; i++)
            server.addVoucher("player1", "券" + i, i);

        pullToRefresh(root);
        await(() -> titles(root).size() == 10);
        assertEquals("券1", titles(root).get(0));
        // the header, hidden again, reads as it will on the next pull
        assertNull(withText(root, "正在刷新"));
        mustHaveText(root, "下拉刷新");
        loadMore(root);
        await(() -> titles(root).size() == 12);
        assertEquals("券12", titles(root).get(11));
        loadMore(root);
        await(() -> withText(root, "没有更多了") != null);
        assertEquals(12, titles(root).size());
    }

    /**
     * Reads the list's row items through rows(root); each must be a VoucherBean, or the cast
     * fails.
     */
    private static List<String> titles(View root) {
        List<String> out = new ArrayList<>();
        for (Object row : rows(root))
            out.add(((VoucherBean) row).getTitle());
        return out;
    }

    private ZHVoucherActivity openVouchers() {
        click(openUserCentre().get(), VOUCHER_ROW);
        ZHVoucherActivity a = nextStarted(ZHVoucherActivity.class).get();
        await(() -> true);
        return a;
    }

    /** The tabs take no tap within a second of being built. */
    private static void pastTabDebounce() {
        try {
            // 1100 ms clears the one-second window with 100 ms to spare; an interrupt fails the
            // test instead of letting it tap too early.
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Returns the longest of the dialog's texts, with the first of equal length winning, so a
     * short title or button label loses to the body; the dialog must be showing.
     */
    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        StringBuilder sb = new StringBuilder();
        for (String s : texts(d.getWindow().getDecorView()))
            if (s.length() > sb.length()) {
                sb.setLength(0);
                sb.append(s);
            }
        return sb.toString();
    }
}
