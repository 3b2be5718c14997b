/*
 * Static wrappers over android.util.Log: debug output is gated by a public switch, while errors
 * are always written.
 */
package com.dralatec.traceback;

import android.util.Log;

public final class LogUtils {
    /**
     * Debug messages are written only while this is set.
     */
    public static boolean logDebug = false;

    public static void LogDebug(String tag, String msg) {
        if (logDebug) {
            Log.d(tag, msg);
        }
    }

    public static void LogDebug(String tag, String msg, String data) {
        if (logDebug) {
            // The data is appended after one space, so msg x with data y logs x y; no string is
            // built while logging is off.
            Log.d(tag, msg + " " + data);
        }
    }

    public static void LogError(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void LogError(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}
