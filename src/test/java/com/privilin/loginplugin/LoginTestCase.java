/*
 * Supplies login tests with a game listener that turns every callback into text, and with helpers
 * that start the login page, fill and click it, read toasts and reset the process. The listener
 * records the order of callbacks in heard and keeps the last successful user, so a test can assert
 * on the exact sequence. login() goes through HMPay.login and returns the activity that call
 * started. open() runs initSdk first, so it is the entry point for tests that have not set up the
 * SDK yet. restart() is meant to follow a finished login, so that there is saved state for the SDK
 * to restore.
 */
package com.privilin.loginplugin;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.privilin.SdkTestCase;
import com.privilin.loginplugin.activities.ZHLoginActivity;
import com.privilin.loginplugin.callback.OnLoginListener;
import com.privilin.loginplugin.views.ZHFloateWindow;
import com.privilin.payPlugin.PayManager;
import com.privilin.payPlugin.utils.CrashHandler;
import com.privilin.plugin.privilin.HMPay;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The game's login listener, and the login page driven as a user would. */
abstract class LoginTestCase extends SdkTestCase {

    /**
     * Each callback appends one space-terminated token, so a single logout reads exactly "logout "
     * and a failure reads "failed:" followed by the error description.
     */
    final StringBuilder heard = new StringBuilder();
    /**
     * Set only on success and left untouched by failure or logout, so a non-null value is what a
     * test polls for to know a login completed.
     */
    ZHPayUserInfo user;

    final OnLoginListener listener = new OnLoginListener() {
        public void onLoginSuccess(ZHPayUserInfo userInfo) {
            user = userInfo;
            heard.append("success ");
        }

        public void onLoginFailed(ZHErrorInfo errorInfo) {
            heard.append("failed:").append(errorInfo.desc).append(' ');
        }

        public void onLogOut() {
            heard.append("logout ");
        }
    };

    /** HMPay.login and the page it opens. */
    ZHLoginActivity login() {
        // The shared listener is passed here, so heard and user capture this login's outcome.
        HMPay.login(game, listener);
        // Peeking leaves the started intent in the queue, so nextStarted below can still take it
        // once the wait ends.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return nextStarted(ZHLoginActivity.class).get();
    }

    ZHLoginActivity open() {
        initSdk();
        return login();
    }

    /** Types into the shown fields, in their order on the page. */
    static void type(ZHLoginActivity a, String... texts) {
        List<EditText> fields = fields(a);
        // A null entry skips a field, so type(a, null, "pw") fills only the second shown field;
        // more texts than shown fields throws IndexOutOfBoundsException.
        for (int i = 0; i < texts.length; i++)
            if (texts[i] != null) fields.get(i).setText(texts[i]);
    }

    static List<EditText> fields(ZHLoginActivity a) {
        List<EditText> fields = new ArrayList<>();
        collect(a.getWindow().getDecorView(), fields);
        return fields;
    }

    static void collect(View v, List<EditText> out) {
        // Only fields currently shown are collected, so hidden inputs never shift the indexes that
        // type and callers rely on.
        if (v instanceof EditText && v.isShown()) out.add((EditText) v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** The first view of this type in the tree. */
    static <T extends View> T first(View v, Class<T> type) {
        // Depth-first with the parent checked before its children, so the outermost match wins;
        // null comes back when nothing in the tree matches.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = first(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    static void click(ZHLoginActivity a, int id) {
        a.findViewById(id).performClick();
    }

    /** The text of the last toast, plain or built with its own view. */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        String s = ShadowToast.getTextOfLatestToast();
        // Falls back to the first TextView inside the toast's own view when ShadowToast reports
        // null or empty text; with no toast at all the result is null.
        return s != null && !s.isEmpty() ? s : t == null ? null : text(t.getView());
    }

    static String text(View v) {
        TextView t = first(v, TextView.class);
        return t == null ? null : t.getText().toString();
    }

    static boolean shown(ZHLoginActivity a, int id) {
        View v = a.findViewById(id);
        return v != null && v.isShown();
    }

    /** A new process: the SDK's singletons are gone, what it saved on the device stays. */
    static void restart() {
        settle();
        // Each listed class is reset by nulling a static field named instance; ReflectionHelpers
        // throws if that field is missing, so any class added here needs one.
        for (Class<?> c : new Class<?>[]{LoginManager.class, PayManager.class, ZHUserInfo.class, ZHPayUserInfo.class,
                UserRecordStore.class, ZHFloateWindow.class, CrashHandler.class})
            ReflectionHelpers.setStaticField(c, "instance", null);
    }
}
