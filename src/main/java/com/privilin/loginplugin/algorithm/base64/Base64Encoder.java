package com.privilin.loginplugin.algorithm.base64;

import android.util.Base64;

/**
 * Standard Base64 on one line, as the form fields carry it.
 */
public final class Base64Encoder {

    public String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
