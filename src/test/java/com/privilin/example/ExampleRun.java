package com.privilin.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.privilin.SdkTestCase;
import com.privilin.loginplugin.activities.ZHLoginActivity;
import com.privilin.loginplugin.views.page.PageNavigator;
import com.privilin.payPlugin.activities.ZHPayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start of the example (README): the host activity against the platform stand-in. It presses
 * the host's buttons named in -Dpress (default: all of them, in order), acts as the user on the
 * SDK screen each one brings up (signs in as demo/demo123, closes the cashier, confirms the exit
 * dialog), and prints what the SDK showed and what came back to the host.
 */
public class ExampleRun extends SdkTestCase {

    @Test
    public void run() {
        server.addUser("demo", "demo123");
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        await(() -> host.getLog().contains("init"));
        for (String button : System.getProperty("press", String.join(",", HostActivity.BUTTONS)).split(",")) {
            Dialog before = ShadowDialog.getLatestDialog();
            int mark = host.getLog().length();
            host.getWindow().getDecorView().findViewWithTag(button).performClick();
            // this press's own answer: a callback, an SDK screen or a dialog (a login while logged in
            // logs out first, then shows the login screen)
            await(() -> answered(host, mark) || ShadowDialog.getLatestDialog() != before
                    || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            if (started != null && started.getComponent().getClassName().equals(ZHLoginActivity.class.getName())) {
                ZHLoginActivity screen = nextStarted(ZHLoginActivity.class).get();
                System.out.println("SDK screen: " + topPage(screen));
                if (button.equals("login")) {
                    signIn(screen, "demo", "demo123");
                    await(() -> answered(host, mark));
                }
            } else if (started != null && started.getComponent().getClassName().equals(ZHPayActivity.class.getName())) {
                ZHPayActivity cashier = nextStarted(ZHPayActivity.class).get();
                System.out.println("SDK screen: " + topPage(cashier) + " (the user cancels)");
                cashier.findViewById(1048577).performClick();
                await(() -> answered(host, mark));
            } else if (ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof AlertDialog) {
                System.out.println("SDK screen: exit dialog (the user confirms)");
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                await(() -> answered(host, mark));
            }
        }
        System.out.println("The host heard:\n" + host.getLog());
    }

    /** Whether the host heard a callback after the press line written at mark. */
    private static boolean answered(HostActivity host, int mark) {
        return host.getLog().indexOf('\n', mark) + 1 < host.getLog().length();
    }

    private static String topPage(Activity activity) {
        PageNavigator pages = ReflectionHelpers.getField(activity, "viewController");
        return activity.getClass().getSimpleName() + " showing " + pages.top().getClass().getSimpleName();
    }
}
