package com.privilin.loginplugin;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.privilin.SdkTestCase;
import com.privilin.loginplugin.activities.ZHLoginActivity;
import com.privilin.loginplugin.views.page.Page;
import com.privilin.loginplugin.views.page.PageNavigator;
import com.privilin.plugin.privilin.HMPay;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Helpers shared by the user-centre, voucher and props tests. */
abstract class UserCentreCase extends SdkTestCase {

    /** Opens the user centre from the game, as HMPay.startUserCenter does, and shows it. */
    protected ActivityController<ZHLoginActivity> openUserCentre() {
        HMPay.startUserCenter(game);
        ActivityController<ZHLoginActivity> centre = nextStarted(ZHLoginActivity.class);
        await(() -> true);
        return centre;
    }

    /** The page on top of the user centre's page stack. */
    protected static Page topPage(ZHLoginActivity centre) {
        PageNavigator pages = ReflectionHelpers.getField(centre, "viewController");
        return pages.top();
    }

    /** Clicks the view with this id. */
    protected static void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        assertNotNull("no view " + id, v);
        assertTrue(v.performClick());
        await(() -> true);
    }

    /** Every text shown under root (visible views only), in view order. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out, null, null);
        return out;
    }

    /** The first visible TextView under root whose text contains part. */
    protected static TextView withText(View root, String part) {
        List<TextView> found = new ArrayList<>();
        collect(root, null, part, found);
        return found.isEmpty() ? null : found.get(0);
    }

    protected static TextView mustHaveText(View root, String part) {
        TextView v = withText(root, part);
        assertNotNull("no view shows \"" + part + "\" in " + texts(root), v);
        return v;
    }

    /** Taps the nearest view at or above v that handles clicks, as a finger on v would. */
    protected static void tap(View v) {
        while (!v.hasOnClickListeners())
            v = (View) v.getParent();
        assertTrue(v.performClick());
        await(() -> true);
    }

    /** The rows of the first visible list under root, as its adapter hands them to the list. */
    protected static List<Object> rows(View root) {
        ListView list = list(root);
        assertNotNull("no list in " + texts(root), list);
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row != null)
                out.add(row);
        }
        return out;
    }

    /** Scrolls the first visible list under root to its end, as a user's swipe would, and taps "load more". */
    protected static void loadMore(View root) {
        ListView list = list(root);
        list.setSelection(list.getCount() - 1);
        await(() -> true);
        tap(mustHaveText(list, "点击加载更多"));
    }

    /** Scrolls the first visible list under root to its top and pulls it down past the header. */
    protected static void pullToRefresh(View root) {
        ListView list = list(root);
        list.setSelection(0);
        await(() -> true);
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_MOVE, 600},
                {MotionEvent.ACTION_UP, 600}})
            list.onTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
        await(() -> true);
    }

    private static ListView list(View v) {
        if (v.getVisibility() != View.VISIBLE)
            return null;
        if (v instanceof ListView)
            return (ListView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = list(((ViewGroup) v).getChildAt(i));
                if (l != null)
                    return l;
            }
        return null;
    }

    /** The text fields under v, in view order. */
    protected static List<EditText> editTexts(View v) {
        List<EditText> out = new ArrayList<>();
        if (v instanceof EditText)
            out.add((EditText) v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                out.addAll(editTexts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    protected static WebView webView(View v) {
        if (v instanceof WebView)
            return (WebView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = webView(((ViewGroup) v).getChildAt(i));
                if (w != null)
                    return w;
            }
        return null;
    }

    protected static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private static void collect(View v, List<String> texts, String part, List<TextView> found) {
        if (v.getVisibility() != View.VISIBLE)
            return;
        if (v instanceof TextView) {
            String s = ((TextView) v).getText().toString();
            if (texts != null && !s.isEmpty())
                texts.add(s);
            if (part != null && s.contains(part))
                found.add((TextView) v);
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collect(((ViewGroup) v).getChildAt(i), texts, part, found);
    }
}
