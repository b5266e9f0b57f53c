/*
 * Checks that the user centre's VIP row opens ZHVipPrivilegeActivity for the logged-in user. Its
 * web view loads ApiUrls.vipUrl followed by the user name, the page fetched from that address
 * names the user at VIP level 0, and tapping the title bar's second child finishes the screen.
 */
package com.privilin.loginplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import com.privilin.lib.net.ApiUrls;
import com.privilin.loginplugin.activities.ZHVipPrivilegeActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class VipPrivilegeTest extends UserCentreCase {

    private static final int VIP_ROW = 1048584, TITLE_BAR = 1048577;

    @Test
    public void opensTheUsersVipPageAndCloses() throws Exception {
        loginAs("player1", "pass123");
        click(openUserCentre().get(), VIP_ROW);
        ZHVipPrivilegeActivity vip = nextStarted(ZHVipPrivilegeActivity.class).get();

        mustHaveText(root(vip), "VIP特权");
        String url = shadowOf(webView(root(vip))).getLastLoadedUrl();
        assertEquals(ApiUrls.vipUrl + "player1", url);
        // The address is actually fetched, so the server's answer is checked and not only the URL.
        try (InputStream in = new URL(url).openStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page, page.contains("player1") && page.contains("VIP等级: 0"));
        }

        ViewGroup bar = vip.findViewById(TITLE_BAR);
        assertTrue(bar.getChildAt(1).performClick());
        assertTrue(vip.isFinishing());
    }
}
