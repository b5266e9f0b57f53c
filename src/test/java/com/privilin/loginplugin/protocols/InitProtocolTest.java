/*
 * Feeds raw JSON answers to InitProtocol.parseResponse, using a request that only sets isTestMode
 * to false. It checks the map that a success yields and the code and message that a failure
 * yields.
 */
package com.privilin.loginplugin.protocols;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.error.ErrorMessages;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InitProtocolTest {

    private final InitProtocol protocol = new InitProtocol(RuntimeEnvironment.getApplication());

    private TaskResult parse(String answer) throws Exception {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("isTestMode", Boolean.FALSE);
        return protocol.parseResponse(request, answer);
    }

    @Test
    public void upgradeDataAndFlagsAreRead() throws Exception {
        // Code 1000 is success: forced_up "1" becomes isForceUpdate true, show_g_btn 1 becomes
        // isShowTouristLogin true, and sphone is copied to regPhone. The info object gives
        // version, app_webview_url and its whole JSON text as clientData, with isDataExsit true.
        TaskResult result = parse("{\"code\":1000,\"data\":{\"forced_up\":\"1\",\"show_g_btn\":1,\"sphone\":\"106\","
                + "\"info\":{\"version\":\"2.0\",\"app_webview_url\":\"http://u\"}}}");

        assertTrue(result.success);
        Map info = (Map) result.data;
        assertEquals(Boolean.TRUE, info.get("isForceUpdate"));
        assertEquals(Boolean.TRUE, info.get("isDataExsit"));
        assertEquals("2.0", info.get("version"));
        assertEquals("http://u", info.get("app_webview_url"));
        assertTrue(((String) info.get("clientData")).contains("\"version\":\"2.0\""));
        assertEquals(Boolean.TRUE, info.get("isShowTouristLogin"));
        assertEquals("106", info.get("regPhone"));

        // An empty info string makes isDataExsit false and leaves clientData unset, and show_g_btn
        // 0 turns the tourist login off.
        info = (Map) parse("{\"code\":1000,\"data\":{\"info\":\"\",\"show_g_btn\":0}}").data;
        assertEquals(Boolean.FALSE, info.get("isDataExsit"));
        assertEquals(Boolean.FALSE, info.get("isShowTouristLogin"));
        assertNull(info.get("clientData"));
    }

    @Test
    public void failuresCarryTheirCodeAndText() throws Exception {
        // Code 1001 passes the server's msg through, while for 1002 the msg is replaced by
        // ErrorMessages.MESSAGE_SERVER_EXCEPTION.
        TaskResult refused = parse("{\"code\":1001,\"msg\":\"应用不存在\"}");
        assertFalse(refused.success);
        assertEquals(1001, refused.code);
        assertEquals("应用不存在", refused.message);

        TaskResult broken = parse("{\"code\":1002,\"msg\":\"trace\"}");
        assertFalse(broken.success);
        assertEquals(ErrorMessages.MESSAGE_SERVER_EXCEPTION, broken.message);
    }
}
