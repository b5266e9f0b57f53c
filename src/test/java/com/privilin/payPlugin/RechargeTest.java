package com.privilin.payPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.privilin.loginplugin.activities.ZHLoginActivity;
import com.privilin.loginplugin.activities.ZHMyPropsActivity;
import com.privilin.payPlugin.activities.PayWebControlActivity;
import com.privilin.payPlugin.activities.ZHPayActivity;
import com.privilin.payPlugin.activities.ZHReChargeActivity;
import com.privilin.plugin.privilin.HMPay;
import com.unionpay.uppay.PayActivity;

import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Issue 7: coins recharged on the recharge page, and the recharge and consume records. */
public class RechargeTest extends PayTestCase {

    /** The user centre's rows. */
    private static final int BUY_COINS = 1048577, RECHARGE_RECORDS = 1048581, CONSUME_RECORDS = 1048582, MY_PROPS = 1048583;

    @Test
    public void userCentreCoinRowOpensRecharge() {
        login(3);
        Activity recharge = openRecharge();

        // A balance of 3 coins is shown as "3.0", the text that balanceShown reads beside the
        // balance label.
        assertEquals("3.0", balanceShown(recharge));
        assertNotNull(find(recharge, "充值中心"));
    }

    @Test
    public void landscapeRechargePageRecharges() {
        // Unlike login(double), which passes false, this passes true; the page is then checked for
        // view 1048592.
        login(0, true);
        Activity page = openRecharge();
        assertNotNull(page.findViewById(1048592));

        PayTask.setPaying(true);
        recharge(page, ALI, "6");
        // The balance changes only after the pay result and the server's answer come back, so the
        // test waits instead of asserting at once; 0.001 below is the tolerance for comparing
        // doubles.
        await(() -> "6.0".equals(balanceShown(page)));
        assertEquals(6, server.balance(USER), 0.001);
    }

    @Test
    public void noticeButtonOpensRecharge() {
        server.setNotice("n1", "充值有礼", "充值送平台币", "去充值", "1", "");
        login(0);
        awaitStarted();
        Activity notice = nextStarted(ZHLoginActivity.class).get();
        // Clicking the notice's button must both finish the login activity and open the recharge
        // page with the current balance.
        click(notice, 0x100502);

        assertTrue(notice.isFinishing());
        assertEquals("0.0", balanceShown(nextStarted(ZHReChargeActivity.class).get()));
    }

    @Test
    public void cashierBannerRechargeBringsTheBalanceBack() {
        server.setPromotion("充值优惠", "充10元送1元", "", "6|10|20", "[[\"充10元\",\"送1元\",\"10\"]]");
        login(0);
        HMPay.pay(order(6), game, null);
        Activity cashier = nextStarted(ZHPayActivity.class).get();
        // The banner is shown only after the promotion has loaded, so clicking it earlier would
        // miss.
        await(() -> cashier.findViewById(1048585).isShown());
        click(cashier, 1048585);
        ActivityController<ZHReChargeActivity> page = nextStarted(ZHReChargeActivity.class);
        PayTask.setPaying(true);
        recharge(page.get(), ALI, "6");
        await(() -> page.get().isFinishing());

        // Result code 90 is what the recharge page leaves for the cashier; Robolectric does not
        // hand results back by itself, so receiveResult below delivers it and the cashier then
        // redraws its balance.
        assertEquals(90, shadowOf(page.get()).getResultCode());
        shadowOf(cashier).receiveResult(page.getIntent(), 90, shadowOf(page.get()).getResultIntent());
        assertNotNull(find(cashier, "平台币余额：6.0"));
    }

    @Test
    public void propUseRidesAlongAsReturnCard() {
        login(0);
        String prop = server.addProp(USER, "返利卡", "10%", "1");
        HMPay.startUserCenter(game);
        click(nextStarted(ZHLoginActivity.class).get(), MY_PROPS);
        Activity props = nextStarted(ZHMyPropsActivity.class).get();
        // The props list fills after a request, so the row is awaited both to exist and to be
        // shown before it is clicked.
        await(() -> props.findViewById(1048580) != null && props.findViewById(1048580).isShown());
        click(props, 1048580);
        Activity recharge = nextStarted(ZHReChargeActivity.class).get();
        assertNotNull(find(recharge, "返利卡 10%"));

        PayTask.setPaying(true);
        recharge(recharge, ALI, "6");
        await(() -> "6.0".equals(balanceShown(recharge)));
        Map<String, String> sent = server.lastRequest("corder");
        // The corder request carries the prop chosen on the props page: rt is "2" and ri is the id
        // that addProp returned.
        assertEquals("2", sent.get("rt"));
        assertEquals(prop, sent.get("ri"));
    }

    @Test
    public void alipayUnpaidFailsThenPaidCredits() {
        login(0);
        Activity page = openRecharge();
        recharge(page, ALI, "6");
        await(() -> "用户中途取消".equals(toastText()));
        assertEquals(0, server.balance(USER), 0.001);

        PayTask.setPaying(true);
        // The same page must still recharge after a failed attempt; lz is "1" for this pay type.
        recharge(page, ALI, "6");
        await(() -> "6.0".equals(balanceShown(page)));
        assertEquals(6, server.balance(USER), 0.001);
        assertEquals("1", server.lastRequest("corder").get("lz"));
    }

    @Test
    public void unionPayCancelFailsThenSuccessCredits() {
        login(0);
        Activity page = openRecharge();
        recharge(page, UNION, "6");
        // Before setPayResult is called, coming back from UnionPay counts as a cancel.
        returnFromUnionPay(page);
        await(() -> "用户中途取消支付操作".equals(toastText()));

        PayActivity.setPayResult("success");
        recharge(page, UNION, "8");
        // Waiting for the UnionPay activity to start ensures the order exists before lastOrderId
        // is read and marked paid.
        awaitStarted();
        server.markPaid(server.lastOrderId());
        returnFromUnionPay(page);
        await(() -> "8.0".equals(balanceShown(page)));
        assertEquals(8, server.balance(USER), 0.001);
    }

    @Test
    public void cardRechargeSendsTheCardAndCredits() {
        login(0);
        Activity page = openRecharge();
        // For a card, recharge's first confirm leads on to the card form; the number and the
        // second field filled below are sent as dm and dn.
        recharge(page, CARD, "10");
        ((EditText) page.findViewById(1048626)).setText("1234567890");
        ((EditText) page.findViewById(1048627)).setText("9876");
        click(page, 1048630);
        // a device whose language writes a decimal comma
        Locale locale = Locale.getDefault();
        // With GERMANY, String.format("%.2f", 10.0) gives "10,00"; the check on nx expects
        // "10.00", so the amount must not follow the default locale. The finally block restores
        // the old default so that later tests are unaffected.
        Locale.setDefault(Locale.GERMANY);
        try {
            click(page, CONFIRM);
            await(() -> server.lastRequest("order_verify") != null);
        } finally {
            Locale.setDefault(locale);
        }
        assertEquals("10.00", server.lastRequest("order_verify").get("nx"));
        // The card flow credits nothing by itself; the balance appears once the order is marked
        // paid.
        server.markPaid(server.lastOrderId());
        await(() -> "10.0".equals(balanceShown(page)));

        Map<String, String> sent = server.lastRequest("corder");
        assertEquals("4", sent.get("lz"));
        assertEquals("1234567890", sent.get("dm"));
        assertEquals("9876", sent.get("dn"));
        assertEquals("3", sent.get("at"));
        assertEquals(10, server.balance(USER), 0.001);
    }

    @Test
    public void webPayVerifiesOnClosing() {
        login(0);
        Activity page = openRecharge();
        recharge(page, MO9, "6");
        awaitStarted();
        Activity web = nextStarted(PayWebControlActivity.class).get();
        server.markPaid(server.lastOrderId());
        // Leaving the web page with BACK is what triggers the order check, and the order is marked
        // paid before that, so the balance reaches 6.0.
        click(web, BACK);
        await(() -> "6.0".equals(balanceShown(page)));

        assertEquals(6, server.balance(USER), 0.001);
    }

    @Test
    public void weixinUnpaidEndsPendingThenPaidCredits() {
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        // With a package named com.tencent.mm in Robolectric's package manager, WeChat counts as
        // installed.
        shadowOf(game.getPackageManager()).installPackage(weixin);
        login(0);
        HMPay.startUserCenter(game);
        click(nextStarted(ZHLoginActivity.class).get(), BUY_COINS);
        ActivityController<ZHReChargeActivity> controller = nextStarted(ZHReChargeActivity.class);
        Activity page = controller.get();

        recharge(page, WEIXIN, "6");
        // WeChat has the order now; its stand-in never answers, and the user comes back.
        await(PayManager.getInstance().getRechargeManager()::isWeixinPaying);
        // Pausing and resuming stands in for the user coming back from WeChat, which starts the
        // order checks.
        controller.pause().resume();
        // An unpaid order is checked at least three times before the page gives up with the
        // pending toast.
        await(() -> count("order_verify") >= 3);
        await(() -> "订单已提交，请稍后手动刷新用户信息".equals(toastText()));

        recharge(page, WEIXIN, "6");
        await(PayManager.getInstance().getRechargeManager()::isWeixinPaying);
        server.markPaid(server.lastOrderId());
        controller.pause().resume();
        await(() -> "6.0".equals(balanceShown(page)));
        // lz is "5" for this pay type; the second order is paid before resuming, so it is
        // credited.
        assertEquals("5", server.lastRequest("corder").get("lz"));
    }

    @Test
    public void rechargeRecordsListThePaidRecharges() {
        login(0);
        PayTask.setPaying(true);
        Activity page = openRecharge();
        recharge(page, ALI, "6");
        await(() -> "6.0".equals(balanceShown(page)));

        ListView list = openRecords(RECHARGE_RECORDS);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertNotNull(find(row, "支付宝"));
        // One paid Alipay recharge of 6 gives one row with the method's name and the amount.
        assertNotNull(find(row, "￥6"));
    }

    @Test
    public void noRechargeShowsTheEmptyText() {
        login(0);
        ListView list = openRecords(RECHARGE_RECORDS);

        assertEquals(0, list.getAdapter().getCount());
        // With no records, the list stays empty, a toast is shown and "暂无记录" appears beside the
        // list.
        assertEquals("暂无充值记录", ShadowToast.getTextOfLatestToast());
        assertNotNull(find((View) list.getParent(), "暂无记录"));
    }

    @Test
    public void coinPurchaseAppearsInConsumeRecords() {
        login(10);
        HMPay.pay(order(6), game, null);
        Activity cashier = nextStarted(ZHPayActivity.class).get();
        click(cashier, COIN);
        click(cashier, CONFIRM);
        // Paying 6 from a balance of 10 in coins leaves exactly 4, so an exact comparison of
        // doubles holds here.
        await(() -> server.balance(USER) == 4);

        ListView list = openRecords(CONSUME_RECORDS);
        assertEquals(1, list.getAdapter().getCount());
        assertNotNull(find(list.getAdapter().getView(0, null, list), "金币"));
        assertNotNull(find(list.getAdapter().getView(0, null, list), "￥6"));
    }

    // ------------------------------------------------------------ helpers

    private void login(double coins) {
        login(coins, false);
    }

    /** The user centre's coin row opens the recharge page. */
    private Activity openRecharge() {
        HMPay.startUserCenter(game);
        click(nextStarted(ZHLoginActivity.class).get(), BUY_COINS);
        return nextStarted(ZHReChargeActivity.class).get();
    }

    /** Types the amount, picks the pay type and confirms. */
    private static void recharge(Activity page, int type, String amount) {
        // The first EditText in the window is taken as the amount field; the type is picked before
        // confirming.
        find(page.getWindow().getDecorView(), EditText.class).setText(amount);
        click(page, type);
        click(page, CONFIRM);
    }

    /** Opens this records row of the user centre and waits for its answer. */
    private ListView openRecords(int row) {
        HMPay.startUserCenter(game);
        Activity centre = nextStarted(ZHLoginActivity.class).get();
        click(centre, row);
        ListView list = find(centre.getWindow().getDecorView(), ListView.class);
        // Stops waiting when the list is hidden (no records) or has rows, so the empty case
        // returns without a timeout.
        await(() -> list.getVisibility() != View.VISIBLE || list.getAdapter().getCount() > 0);
        return list;
    }

    /** The balance the recharge page shows, beside its label. */
    private static String balanceShown(Activity page) {
        TextView label = find(page, "平台币余额：");
        ViewGroup row = (ViewGroup) label.getParent();
        // The balance is the view right after the label in the same parent, so this depends on
        // that layout order.
        return ((TextView) row.getChildAt(row.indexOfChild(label) + 1)).getText().toString();
    }
}
