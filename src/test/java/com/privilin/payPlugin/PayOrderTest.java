/*
 * Pays a game order through the ZHPayActivity cashier that HMPay.pay starts, once per payment
 * method, and also covers cancelling, the promotion banner and the WAP pay page. openCashier logs
 * USER in with a coin balance, may seed a received voucher whose id it keeps in voucherId, and
 * starts the order with listener, which records the outcome in heard. A test then taps a method
 * and CONFIRM, waits until heard is set, and checks it against what the test server recorded:
 * dorder with its pt value, gtdorder queries, xorder_consume and the user's balance.
 */
package com.privilin.payPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.android.app.sdk.WapPayActivity;
import com.alipay.sdk.app.PayTask;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.activities.ZHLoginActivity;
import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.payPlugin.activities.PayWebControlActivity;
import com.privilin.payPlugin.activities.ZHPayActivity;
import com.privilin.payPlugin.callback.OnPayCancelListener;
import com.privilin.payPlugin.callback.OnPayListener;
import com.privilin.payPlugin.infos.ZHPayOrderInfo;
import com.privilin.plugin.privilin.HMPay;
import com.unionpay.uppay.PayActivity;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Issue 6: a game order paid from the cashier that HMPay.pay opens. */
public class PayOrderTest extends PayTestCase {

    /**
     * View id of the cashier's promotion banner.
     */
    private static final int MARQUEE = 1048585;

    /** What the game's OnPayListener heard last. */
    private String heard;
    /** The voucher openCashier gave the user, if any. */
    private String voucherId;

    /**
     * Writes success or failed plus a detail, so "success 金币" means the order built by order() was
     * paid.
     */
    private final OnPayListener listener = new OnPayListener() {
        public void onPaySuccess(ZHPayOrderInfo orderInfo) {
            heard = "success " + orderInfo.goodName;
        }

        public void onPayFailed(ZHPayOrderInfo orderInfo, ZHErrorInfo errorInfo) {
            heard = "failed " + errorInfo.desc;
        }
    };

    @Test
    public void coinsPayTheOrder() {
        // 10 coins against a price of 6 leave a balance of 4 once paid.
        Activity cashier = openCashier(10, 6);
        click(cashier, COIN);
        click(cashier, CONFIRM);
        await(() -> heard != null);

        assertEquals("success 金币", heard);
        assertEquals(4, server.balance(USER), 0.001);
        assertEquals("支付成功，本次消费6.0平台币", dialogText());
    }

    @Test
    public void payBeforeLoginOpensTheCashierOnceLoggedIn() {
        server.addUser(USER, "pw1234");
        initSdk();
        // Paying before any login first starts ZHLoginActivity; the cashier opens only after
        // signIn has finished that screen.
        HMPay.pay(order(6), game, listener);
        awaitStarted();
        Activity login = nextStarted(ZHLoginActivity.class).get();
        signIn(login, USER, "pw1234");
        await(() -> login.isFinishing());

        assertNotNull(find(nextStarted(ZHPayActivity.class).get(), "金币"));
    }

    @Test
    public void tooFewCoinsSendNothing() {
        // 5 coins cannot cover 6, so the cashier toasts a shortfall, sends no xorder_consume and
        // never tells the game's listener.
        Activity cashier = openCashier(5, 6);
        click(cashier, COIN);
        click(cashier, CONFIRM);
        await(() -> true);

        assertEquals("平台币余额不足，请先充值或选择其他支付方式", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastRequest("xorder_consume"));
        assertNull(heard);
    }

    @Test
    public void coinsTheServerRefusesFailTheOrder() {
        Activity cashier = openCashier(10, 6);
        // The cashier was opened with 10 coins, then the server's balance drops to 2. The server,
        // not the cashier, refuses the 6: the listener gets its message, the toast prefixes it
        // with 购买金币失败：, and the cashier closes.
        server.credit(USER, -8);
        click(cashier, COIN);
        click(cashier, CONFIRM);
        await(() -> heard != null);

        assertEquals("failed 余额不足", heard);
        assertEquals("购买金币失败：余额不足", ShadowToast.getTextOfLatestToast());
        assertTrue(cashier.isFinishing());
    }

    @Test
    public void voucherRowCountsAndItsPickLowersTheAmountDue() {
        // A 2.5 voucher on a price of 6 counts as 可用1张. Once it is picked, the row reads 已抵扣￥2.5
        // and the amount due falls to 6 - 2.5 = 3.5.
        Activity cashier = openCashier(0, 6, 2.5);
        await(() -> find(cashier, "可用1张") != null);

        pickVoucher(cashier, 2.5);

        assertEquals("已抵扣￥2.5", find(cashier, "已抵扣").getText().toString());
        assertNotNull(find(cashier, "￥3.5"));
        assertNull(find(cashier, "￥6.0"));
        // Back from the voucher screen, the row opens it again.
        ((View) find(cashier, "已抵扣").getParent()).performClick();
        // The intent that the second tap started is answered with RESULT_CANCELED and no data.
        Intent again = shadowOf(game.getApplication()).getNextStartedActivity();
        assertNotNull(again);
        shadowOf(cashier).receiveResult(again, Activity.RESULT_CANCELED, null);
    }

    @Test
    public void voucherCoveringThePricePaysByVoucher() {
        // An 8 voucher covers the price of 6, so the order is paid by the voucher alone and
        // xorder_consume carries its id as vi.
        Activity cashier = openCashier(0, 6, 8);
        pickVoucher(cashier, 8);
        click(cashier, CONFIRM);
        await(() -> heard != null);

        assertEquals("success 金币", heard);
        assertEquals("代金券支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(voucherId, server.lastRequest("xorder_consume").get("vi"));
        assertTrue(cashier.isFinishing());
    }

    @Test
    public void alipayLeftUnpaidFails() {
        // Alipay is sent as pt 1; left unpaid, the order fails with the cancel text and no
        // gtdorder query follows.
        Activity cashier = openCashier(0, 6);
        click(cashier, ALI);
        click(cashier, CONFIRM);
        await(() -> heard != null);

        assertEquals("1", server.lastRequest("dorder").get("pt"));
        assertEquals("failed 用户中途取消", heard);
        assertNull(server.lastRequest("gtdorder"));
    }

    @Test
    public void alipayPaidIsFoundPaidByTheOrderQuery() {
        // With PayTask set to paying, the order ends in success, and every gtdorder query the
        // server saw names the last order id.
        PayTask.setPaying(true);
        Activity cashier = openCashier(0, 6);
        click(cashier, ALI);
        click(cashier, CONFIRM);
        await(() -> heard != null);

        assertEquals("success 金币", heard);
        assertTrue(server.requests().stream().filter(r -> r.action.equals("gtdorder"))
                .allMatch(r -> server.lastOrderId().equals(r.params.get("mn"))));
    }

    @Test
    public void unionPayCancelReachesTheGame() {
        // UnionPay is sent as pt 3; a cancel coming back fails the order, and no order_verify
        // request is made.
        Activity cashier = openCashier(0, 6);
        click(cashier, UNION);
        click(cashier, CONFIRM);
        returnFromUnionPay(cashier);
        await(() -> heard != null);

        assertEquals("3", server.lastRequest("dorder").get("pt"));
        assertEquals("failed 用户中途取消支付操作", heard);
        assertNull(server.lastRequest("order_verify"));
    }

    @Test
    public void unionPaySuccessIsCheckedOnThisOrder() {
        PayActivity.setPayResult("success");
        Activity cashier = openCashier(0, 6);
        click(cashier, UNION);
        click(cashier, CONFIRM);
        awaitStarted();
        // The order is marked paid before UnionPay's result returns, so the gtdorder query that
        // follows finds it paid; the tn extra handed to UnionPay is that order's id.
        server.markPaid(server.lastOrderId());
        assertEquals(server.lastOrderId(), returnFromUnionPay(cashier));
        await(() -> heard != null);

        assertEquals("success 金币", heard);
        assertEquals(server.lastOrderId(), server.lastRequest("gtdorder").get("mn"));
    }

    @Test
    public void rechargeCardGoesInTheCardFields() {
        Activity cashier = openCashier(0, 6);
        click(cashier, CARD);
        // CONFIRM opens the card form. Ids 1048626 and 1048627 are the fields whose text comes
        // back as dm and dn in dorder, and tapping 1048629 makes at read 2.
        click(cashier, CONFIRM);
        ((EditText) cashier.findViewById(1048626)).setText("1234567890");
        ((EditText) cashier.findViewById(1048627)).setText("9876");
        click(cashier, 1048629);
        click(cashier, CONFIRM);
        await(() -> server.lastRequest("gtdorder") != null);
        // The order is marked paid only once a gtdorder query has gone out, so the success comes
        // from a later query.
        server.markPaid(server.lastOrderId());
        await(() -> heard != null);

        Map<String, String> sent = server.lastRequest("dorder");
        assertEquals("4", sent.get("pt"));
        assertEquals("1234567890", sent.get("dm"));
        assertEquals("9876", sent.get("dn"));
        assertEquals("2", sent.get("at"));
        assertEquals("success 金币", heard);
    }

    @Test
    public void rechargeCardSpendsThePickedVoucher() {
        // A 15 voucher on a price of 60 shows the card amount as 60 - 15 = 45, and dorder carries
        // the voucher id as vi.
        Activity cashier = openCashier(0, 60, 15);
        pickVoucher(cashier, 15);
        click(cashier, CARD);
        click(cashier, CONFIRM);
        assertNotNull(find(cashier, "金币 ￥45.0"));
        ((EditText) cashier.findViewById(1048626)).setText("1234567890");
        ((EditText) cashier.findViewById(1048627)).setText("9876");
        click(cashier, CONFIRM);
        await(() -> server.lastRequest("dorder") != null);

        assertEquals(voucherId, server.lastRequest("dorder").get("vi"));
    }

    @Test
    public void webPayOpensThePayPageAndQueriesOnClosing() {
        Activity cashier = openCashier(0, 6);
        click(cashier, MO9);
        click(cashier, CONFIRM);
        awaitStarted();
        PayWebControlActivity web = nextStarted(PayWebControlActivity.class).get();
        // The pay page's WebView is the second child of the parent of view 1048579, and it loads
        // pay_page with the server's order id.
        WebView page = (WebView) ((ViewGroup) web.findViewById(1048579).getParent()).getChildAt(1);
        assertEquals(server.baseUrl() + "pay_page?orderid=" + server.lastOrderId(), shadowOf(page).getLastLoadedUrl());
        // No order query runs while the page is open; closing it with BACK triggers the query that
        // finds the order paid.
        assertNull(server.lastRequest("gtdorder"));

        server.markPaid(server.lastOrderId());
        click(web, BACK);
        await(() -> heard != null);

        assertTrue(web.isFinishing());
        assertEquals("success 金币", heard);
    }

    @Test
    public void cancelTellsTheGameAndForgetsTheOrder() {
        Activity cashier = openCashier(10, 6);
        final boolean[] cancelled = {false};
        // A listener that stops listening as it is told leaves the next one told too.
        HMPay.setPayCancelListener(new OnPayCancelListener() {
            public void onPayCancel() {
                HMPay.removePayCancelListener(this);
            }
        });
        HMPay.setPayCancelListener(() -> cancelled[0] = true);
        click(cashier, BACK);

        assertTrue(cancelled[0]);
        assertTrue(cashier.isFinishing());
        // The next order's success reaches only that order's listener.
        final String[] next = {null};
        // A second order gets its own listener. Its success must reach only that listener, with
        // heard still null, which shows the cancelled order's listener was dropped. The cancelled
        // order spent nothing, so the 10 coins still cover 6.
        HMPay.pay(order(6), game, new OnPayListener() {
            public void onPaySuccess(ZHPayOrderInfo orderInfo) {
                next[0] = "success";
            }

            public void onPayFailed(ZHPayOrderInfo orderInfo, ZHErrorInfo errorInfo) {
                next[0] = "failed";
            }
        });
        Activity again = nextStarted(ZHPayActivity.class).get();
        click(again, COIN);
        click(again, CONFIRM);
        await(() -> next[0] != null);
        assertEquals("success", next[0]);
        assertNull(heard);
    }

    @Test
    public void promotionTitleRunsInTheBanner() {
        // Once get_preferential_activity has been asked, the banner shows the second argument with
        // ，点击查看>> appended.
        server.setPromotion("充值优惠", "充10元送1元", "", "6|10|20", "[[\"充10元\",\"送1元\",\"10\"]]");
        Activity cashier = openCashier(0, 6);
        await(() -> cashier.findViewById(MARQUEE).isShown());

        assertEquals("充10元送1元，点击查看>>", ((TextView) cashier.findViewById(MARQUEE)).getText().toString());
        assertNotNull(server.lastRequest("get_preferential_activity"));
    }

    @Test
    public void wapPayOpensItsUrlWithReloadAndTimeout() {
        // As in a fresh process, where nothing has built the pay holder yet.
        PayUtils.appContext = null;
        // A timeout extra of 3 keeps the white reload button disabled for three seconds after the
        // page starts: still off at 2 seconds, on at 3.
        Intent intent = new Intent(game, WapPayActivity.class).putExtra("url", server.baseUrl() + "wap").putExtra("timeout", 3);
        WapPayActivity wap = Robolectric.buildActivity(WapPayActivity.class, intent).setup().get();
        WebView page = find(wap.getWindow().getDecorView(), WebView.class);
        Button reload = find(wap.getWindow().getDecorView(), Button.class);
        assertEquals(server.baseUrl() + "wap", shadowOf(page).getLastLoadedUrl());
        assertEquals(0xffffffff, reload.getCurrentTextColor());
        assertFalse(reload.isEnabled());

        // Robolectric's WebView starts no page itself, so onPageStarted is called by hand to start
        // the timeout.
        shadowOf(page).getWebViewClient().onPageStarted(page, server.baseUrl() + "wap", null);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(reload.isEnabled());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(reload.isEnabled());

        // A tap on the enabled button reloads the page exactly once.
        reload.performClick();
        assertEquals(1, shadowOf(page).getReloadInvocations());
    }

    // ------------------------------------------------------------ helpers

    private Activity openCashier(double coins, float price) {
        // A voucher amount of 0 means none, since openCashier only seeds a voucher above 0.
        return openCashier(coins, price, 0);
    }

    /**
     * Logs the user in holding these coins (and a received voucher of this amount, if any) and
     * opens the cashier for a 金币 order at this price.
     */
    private Activity openCashier(double coins, float price, double voucher) {
        login(coins, false);
        // voucherId is set only here, so it stays null in tests without a voucher.
        if (voucher > 0)
            voucherId = server.addVoucher(USER, "满减", voucher, null, null, true);
        HMPay.pay(order(price), game, listener);
        return nextStarted(ZHPayActivity.class).get();
    }

    /** Taps the voucher row, and the voucher screen (the vouchers issue) answers 1101 with the voucher. */
    private void pickVoucher(Activity cashier, double amount) {
        ((View) find(cashier, "可用").getParent()).performClick();
        // getNextStartedActivity takes the intent the row started. Result 1101 answers it with a
        // VoucherBean holding voucherId and the amount as a string, such as 2.5.
        Intent request = shadowOf(game.getApplication()).getNextStartedActivity();
        VoucherBean voucher = new VoucherBean();
        voucher.setId(voucherId);
        voucher.setAmount(String.valueOf(amount));
        shadowOf(cashier).receiveResult(request, 1101, new Intent().putExtra("voucher", voucher));
    }

    /** The texts of the latest dialog, joined; it must be showing. */
    private static String dialogText() {
        // Texts are appended in depth-first tree order with no separator between them.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        StringBuilder sb = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE)
            return;
        // Button extends TextView, so buttons are excluded explicitly to keep their labels out of
        // the text.
        if (v instanceof TextView && !(v instanceof Button))
            sb.append(((TextView) v).getText());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collect(((ViewGroup) v).getChildAt(i), sb);
    }
}
