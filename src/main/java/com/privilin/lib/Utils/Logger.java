/*
 * Writes error, debug and warn messages through Android Log under one fixed tag, and only while
 * the static enabled flag is true.
 */
package com.privilin.lib.Utils;

import android.util.Log;

public final class Logger {

    public static boolean enabled = false;

    public static void error(String msg) {
        if (enabled)
            Log.e("game_sdk", msg);
    }

    public static void debug(String msg) {
        if (enabled)
            Log.d("game_sdk", msg);
    }

    public static void warn(String msg) {
        if (enabled)
            Log.w("game_sdk", msg);
    }
}
