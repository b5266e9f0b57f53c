/*
 * Logs in with a name holding Chinese, a space, &, = and +, and checks that it returns unchanged
 * as the uid and travels Base64-encoded in the loginin request's e2 field. It also checks that skm
 * is the MD5 of every other value except a's, joined in the map's iteration order.
 */
package com.privilin.loginplugin.protocols;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import com.privilin.SdkTestCase;
import com.privilin.payPlugin.PayUtils;

import java.util.Map;

import org.junit.Test;

/**
 * What RequestBuilder writes reaches the platform intact, and what the platform answers reaches
 * the caller through ProtocolResponse.
 */
public class RoundTripTest extends SdkTestCase {

    @Test
    public void aNameWithChineseAndFormCharactersGoesAndComesBack() {
        String name = "李雷 & a=b+c";

        assertEquals(name, loginAs(name, "secret1").getUid());

        Map<String, String> sent = server.lastRequest("loginin");
        assertEquals(name, new String(Base64.decode(sent.get("e2"), Base64.DEFAULT)));
        StringBuilder values = new StringBuilder();
        for (Map.Entry<String, String> pair : sent.entrySet())
            if (!pair.getKey().equals("skm") && !pair.getKey().equals("a"))
                values.append(pair.getValue());
        assertEquals(PayUtils.md5(values.toString()), sent.get("skm"));
    }
}
