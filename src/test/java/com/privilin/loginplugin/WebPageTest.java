/*
 * Checks the update check that initSdk runs. When the test server offers version 9.9, a
 * ZHWebControlActivity opens on the update address, shows the title carried in its zhtitle
 * parameter once the page has finished, and closes on the CLOSE view; when it offers 0.9, no
 * activity starts.
 */
package com.privilin.loginplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.privilin.loginplugin.activities.ZHWebControlActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class WebPageTest extends UserCentreCase {

    private static final String PAGE = "https://update.example/app?v=9.9&zhtitle=%E6%96%B0%E7%89%88%E6%9C%AC";
    private static final int CLOSE = 1050370;

    @Test
    public void anUpdateOpensItsPageTitledFromZhtitle() {
        server.setUpdate("9.9", PAGE);
        initSdk();
        ZHWebControlActivity web = nextStarted(ZHWebControlActivity.class).get();
        WebView view = webView(root(web));
        assertEquals(PAGE, shadowOf(view).getLastLoadedUrl());

        // Robolectric's WebView loads nothing, so the client's onPageFinished is called by hand to
        // run the title step.
        shadowOf(view).getWebViewClient().onPageFinished(view, PAGE);
        mustHaveText(root(web), "新版本");

        click(web, CLOSE);
        assertTrue(web.isFinishing());
    }

    @Test
    public void noPageOpensWhenTheAppIsUpToDate() {
        server.setUpdate("0.9", PAGE);
        initSdk();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
