package com.alipay.android.app.a;

import android.util.Base64;

/**
 * Stand-in for the Alipay SDK's Base64 helper, as the SDK calls it.
 */
public final class a {

    public static byte[] a(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }

    public static String a(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
