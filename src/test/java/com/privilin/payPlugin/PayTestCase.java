package com.privilin.payPlugin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.privilin.SdkTestCase;
import com.privilin.payPlugin.infos.ZHPayOrderInfo;
import com.unionpay.uppay.PayActivity;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The pay and recharge tests' shared steps: an account logged in with some coins, and the views
 * found as the user sees them.
 */
abstract class PayTestCase extends SdkTestCase {

    static final String USER = "annie";
    static final int COIN = 1048601, ALI = 1048608, UNION = 1048609, CARD = 1048610, WEIXIN = 1048611, MO9 = 1048612;
    static final int BACK = 1048577, CONFIRM = 1048578;

    /** Starts the SDK (landscape or not) and logs USER in holding these coins. */
    void login(double coins, boolean landscape) {
        loginAs(USER, "pw1234", coins, landscape);
    }

    /** A game order of 金币 at this price. */
    static ZHPayOrderInfo order(float price) {
        ZHPayOrderInfo order = new ZHPayOrderInfo();
        order.orderNo = "G1";
        order.goodPrice = price;
        order.goodName = "金币";
        order.gameName = "游戏";
        order.userParam = "u1";
        return order;
    }

    /** Waits for the SDK to start an activity, which it may do from a network thread. */
    void awaitStarted() {
        await(() -> shadowOf(game.getApplication()).peekNextStartedActivity() != null);
    }

    /** Builds the UnionPay stand-in that the page started and hands its result back; returns the order it was given. */
    String returnFromUnionPay(Activity page) {
        awaitStarted();
        ActivityController<PayActivity> union = nextStarted(PayActivity.class);
        PayActivity pay = union.get();
        shadowOf(page).receiveResult(union.getIntent(), shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        return union.getIntent().getStringExtra("tn");
    }

    static void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        assertTrue("no view " + id, v != null && v.isShown());
        v.performClick();
    }

    static long count(String action) {
        return server.requests().stream().filter(r -> r.action.equals(action)).count();
    }

    /** The text of the latest toast, plain or drawn in its own view. */
    static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null)
            return ShadowToast.getTextOfLatestToast();
        return find(toast.getView(), TextView.class).getText().toString();
    }

    static TextView find(Activity activity, String prefix) {
        return find(activity.getWindow().getDecorView(), prefix);
    }

    /** The shown TextView whose text starts with this prefix, or null. */
    static TextView find(View v, String prefix) {
        if (v.getVisibility() != View.VISIBLE)
            return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(prefix))
            return (TextView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = find(((ViewGroup) v).getChildAt(i), prefix);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** The first view of this type in the tree, or null. */
    static <T extends View> T find(View v, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(v, type, found);
        return found.isEmpty() ? null : found.get(0);
    }

    static <T extends View> void collect(View v, Class<T> type, List<T> into) {
        if (type.isInstance(v))
            into.add(type.cast(v));
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collect(((ViewGroup) v).getChildAt(i), type, into);
    }
}
