/*
 * Checks HMPay.init against the test server: what the init request sends, how the update check is
 * reported, and which pay types and limits are kept. The listener stores the three update flags in
 * `update`, and each test waits until that field is set. initWithoutAnActivityFails expects false
 * and no request when no activity is given.
 */
package com.privilin.plugin.privilin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.privilin.SdkTestCase;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.activities.ZHWebControlActivity;
import com.privilin.loginplugin.callback.OnCheckUpdateListener;
import com.privilin.payPlugin.utils.PayType;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class InitTest extends SdkTestCase {

    /**
     * Null until onCheckUpdateSuccess runs; holds needs-update, forced and test mode in that
     * order. A failed check leaves it null, so the awaits would time out.
     */
    private boolean[] update;

    private final OnCheckUpdateListener listener = new OnCheckUpdateListener() {
        public void onCheckUpdateSuccess(boolean isNeedUpdate, boolean isForceUpdate, boolean isTestMode) {
            update = new boolean[]{isNeedUpdate, isForceUpdate, isTestMode};
        }

        public void onCheckUpdateFailed(ZHErrorInfo errorInfo, int code) {
        }
    };

    @Test
    public void initReachesThePlatformAndKeepsItsPayTypes() {
        server.setPayType("1", "支付宝", "快捷支付", 800, "0");
        // The limits 800 and 2000 are expected to be stored in the ZH_PRIVILIN_SDK preferences.
        // The union type, set with "1" rather than "0", must be payable but absent from the
        // recharge list.
        server.setPayType("3", "银联", "银联支付", 2000, "1");

        assertTrue(HMPay.init(game, false, "app1", listener, false, 1));
        await(() -> update != null);

        Map<String, String> sent = server.lastRequest("init_sdk");
        assertEquals("app1", sent.get("lk"));
        // The test-mode argument is sent as the string "false" or "true" in st, and the package
        // name in xx.
        assertEquals("false", sent.get("st"));
        assertEquals(game.getPackageName(), sent.get("xx"));
        assertFalse(update[0]);
        await(() -> server.lastRequest("event_report") != null);
        // After init, an event report with ev "101" is sent.
        assertEquals("101", server.lastRequest("event_report").get("ev"));
        SharedPreferences prefs = game.getSharedPreferences("ZH_PRIVILIN_SDK", Context.MODE_PRIVATE);
        assertEquals(800, prefs.getInt("ali_limit", 0));
        assertEquals(2000, prefs.getInt("union_limit", 0));
        List<PayType> payable = PayType.getPayList();
        assertTrue(payable.contains(PayType.ALI));
        assertTrue(payable.contains(PayType.UNION));
        assertFalse(PayType.getRechargeList().contains(PayType.UNION));
    }

    @Test
    public void testModeAsksForAnUpdate() {
        server.setForcedUpdate(true);
        assertTrue(HMPay.init(game, true, "app1", listener, true, 1));
        await(() -> update != null);

        assertEquals("true", server.lastRequest("init_sdk").get("st"));
        assertTrue(update[0]);
        assertTrue(update[1]);
        assertTrue(update[2]);
    }

    @Test
    public void aVersionWithMorePartsThanTheAppsAsksForAnUpdate() {
        // "1.0.1" has more parts than the app's version and must count as an update, which also
        // opens ZHWebControlActivity.
        server.setUpdate("1.0.1", "https://update.example/app");
        assertTrue(HMPay.init(game, false, "app1", listener, false, 1));
        await(() -> update != null);

        assertTrue(update[0]);
        nextStarted(ZHWebControlActivity.class);
    }

    @Test
    public void aVersionWithAWordInItIsAnsweredWithoutAnUpdate() {
        // A version containing a word is answered without an update rather than as a failure.
        server.setUpdate("1.0-beta", "https://update.example/app");
        assertTrue(HMPay.init(game, false, "app1", listener, false, 1));
        await(() -> update != null);

        assertFalse(update[0]);
    }

    @Test
    public void initWithoutAnActivityFails() {
        assertFalse(HMPay.init(null, false, "app1", listener, false, 1));
        assertNull(server.lastRequest("init_sdk"));
    }
}
