/*
 * Static logging helpers that write to the Android log through LogUtils and forward records to an
 * EventDispatcher set by setListener. Caller line numbers come from the current thread's stack
 * trace at fixed depths, and fixed labels are built by decodeString from an embedded byte table.
 * Two counters are updated modulo 128 on most calls, and their parity picks between branches.
 * Throwables inside the logging steps are caught, and the call then returns quietly.
 */
package com.dralatec.traceback.webview;

import android.text.TextUtils;
import android.util.Log;

import com.dralatec.traceback.LogUtils;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public final class TraceLogger {
    // Rolling state counters; their parity selects some of the branches below
    private static int lastIndex = 0;
    private static int nextIndex = 1;
    /**
     * Held weakly, so the logger does not keep the dispatcher alive; when get returns null,
     * forwarding is skipped.
     */
    private static WeakReference<EventDispatcher> listenerRef;
    /**
     * Added to the length argument in decodeString; a sum of -1 makes the length come from the
     * table instead.
     */
    private static int keyB = 79;
    private static byte[] encodedData = new byte[]{-77, 115, 119, 124, -103, 123, 85, -48, 23, 29, -32, -30, 29, 29, -16, 1, 43, -83, 26, 86, -79, 28, -30, 31, 50, 123, -68, -74, 75, 73, -74, -74, 91, -86, 94, 18, -19, 20, -79, 72, -27, 27, -26, -53, 82, 109, -108, 103, -127, 125, -103, -112, 99, -108, -105, -37, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Added to the charIndex argument in decodeString to form positions in encodedData.
     */
    private static int keyA = 1167841140;
    /**
     * Added to the offset argument in decodeString to form the first char of the result.
     */
    private static int keyC = 647655462;

    public static void setListener(EventDispatcher listener) {
        listenerRef = new WeakReference<>(listener);
        int state = nextIndex + 93;
        lastIndex = state % 128;
        if (state % 2 != 0) {
            // throws NullPointerException on this branch
            int length = ((Object[]) null).length;
        }
    }

    public static void logError(String TAG, String msg, Throwable e, boolean always) {
        int state = nextIndex + 5;
        lastIndex = state % 128;
        try {
            // No line number is appended here, and any failure inside logErrorAt is swallowed.
            logErrorAt(TAG, msg, e, always, false);
        } catch (Throwable th) {
            return;
        }
        state = lastIndex + 77;
        nextIndex = state % 128;
    }

    public static void logErrorAt(String TAG, String msg, Throwable e, boolean always, boolean appendLineNumber) {
        int codeLineNumber;
        int state;
        try {
            // The frame depth is fixed, so which caller is read depends on how many frames lie
            // between it and here; a stack too shallow throws, and the method returns without
            // logging.
            codeLineNumber = Thread.currentThread().getStackTrace()[4].getLineNumber();
            // Without always, a label plus the line number is logged before the message; with
            // always, the message is logged first and the exception follows under a label whose
            // form depends on counter parity.
            if (!always) {
                LogUtils.LogError(TAG, decodeString(-1167841133, -647655393, -60, (byte) 31, (short) 0).intern() + codeLineNumber);
                LogUtils.LogError(TAG, msg, e);
            } else {
                state = nextIndex + 39;
                lastIndex = state % 128;
                LogUtils.LogError(TAG, msg);
                if (e != null) {
                    state = nextIndex + 63;
                    lastIndex = state % 128;
                    if (state % 2 == 0) {
                        LogUtils.LogError(TAG, decodeString(-1167841140, -647655394, -71, (byte) 116, (short) 0).intern(), e);
                    } else {
                        LogUtils.LogError(TAG, decodeString(-1167841140, -647655394, 81, (byte) 116, (short) 0).intern(), e);
                    }
                }
            }
        } catch (Throwable th) {
            return;
        }
        try {
            // Forwards with always set to false so the record goes to the dispatcher without being
            // written to the local log again.
            sendLog(TAG, msg, decodeString(-1167841115, -647655378, -69, (byte) -76, (short) 0).intern() + codeLineNumber, codeLineNumber, e, null, false, appendLineNumber);
        } catch (Throwable th) {
        }
    }

    public static void logEvent(String TAG, String eventName, String logData, Throwable e, JSONObject metadata) {
        int state = nextIndex + 83;
        lastIndex = state % 128;
        try {
            // Parity picks both the stack depth read and whether the record is also written
            // locally.
            if (state % 2 == 0) {
                sendLog(TAG, eventName, logData, Thread.currentThread().getStackTrace()[5].getLineNumber(), e, metadata, true, false);
            } else {
                sendLog(TAG, eventName, logData, Thread.currentThread().getStackTrace()[3].getLineNumber(), e, metadata, false, false);
            }
        } catch (Throwable th) {
        }
    }

    public static void logWithTrace(String TAG, String eventName, String logData, Throwable e) {
        int state = nextIndex + 23;
        lastIndex = state % 128;
        try {
            sendLog(TAG, eventName, logData, Thread.currentThread().getStackTrace()[4].getLineNumber(), e, null, false, false);
        } catch (Throwable th) {
            return;
        }
        state = lastIndex + 99;
        nextIndex = state % 128;
        if (state % 2 == 0) {
            // throws ArithmeticException on this branch
            int zero = 48 / 0;
        }
    }

    private static void sendLog(String TAG, String event, String logData, int codeLineNumber, Throwable e, JSONObject metadata, boolean always, boolean appendLineNumber) {
        int state = nextIndex + 45;
        lastIndex = state % 128;
        String logOrigin;
        // Only the always path appends the line number to logData and writes bracketed origin and
        // event lines to the local log; otherwise logData is forwarded unchanged.
        if (always) {
            try {
                logOrigin = logData + decodeString(-1167841106, -647655404, -78, (byte) -16, (short) 0).intern() + codeLineNumber;
                LogUtils.LogError(TAG, decodeString(-1167841106, -647655393, -68, (byte) -26, (short) 0).intern() + logOrigin + decodeString(-1167841096, -647655430, -66, (byte) -110, (short) 0).intern());
                LogUtils.LogError(TAG, event, e);
            } catch (Throwable th) {
                return;
            }
            state = lastIndex + 3;
            nextIndex = state % 128;
        } else {
            logOrigin = logData;
        }
        try {
            // Before setListener runs, listenerRef is null; the resulting exception is caught and
            // the method returns.
            EventDispatcher eventDispatcher = listenerRef.get();
            if (eventDispatcher != null) {
                state = nextIndex + 79;
                lastIndex = state % 128;
                // Android's getStackTraceString yields an empty string for a null throwable, and
                // appendLineNumber travels as the only-metadata flag.
                eventDispatcher.sendLogWithData(TAG, event, logOrigin, Log.getStackTraceString(e), metadata, appendLineNumber);
            }
        } catch (Throwable th) {
            return;
        }
        state = nextIndex + 113;
        lastIndex = state % 128;
        if (state % 2 != 0) {
            // throws ArithmeticException on this branch
            int zero = 62 / 0;
        }
    }

    public static void logMessage(String TAG, String message, String logData, String details) {
        int state = nextIndex + 83;
        lastIndex = state % 128;
        int codeLine;
        try {
            codeLine = Thread.currentThread().getStackTrace()[4].getLineNumber();
        } catch (Throwable th) {
            return;
        }
        try {
            // An empty or null logData ends the call before anything is logged or forwarded.
            if (TextUtils.isEmpty(logData)) {
                return;
            }
            String logOrigin = logData + decodeString(-1167841106, -647655404, -78, (byte) -16, (short) 0).intern() + codeLine;
            LogUtils.LogError(TAG, decodeString(-1167841106, -647655393, -68, (byte) -26, (short) 0).intern() + logOrigin + decodeString(-1167841096, -647655430, -66, (byte) -110, (short) 0).intern());
            // Details are appended after a label only when non-null.
            LogUtils.LogError(TAG, message + (details != null ? decodeString(-1167841084, -647655452, -78, (byte) 42, (short) 0).intern() + details : ""));
            EventDispatcher eventDispatcher = listenerRef.get();
            if (eventDispatcher != null) {
                eventDispatcher.sendLog(TAG, message, logOrigin, details);
            }
        } catch (Throwable th) {
            return;
        }
        state = nextIndex + 55;
        lastIndex = state % 128;
    }

    // Decodes a string stored in encodedData
    private static String decodeString(int charIndex, int offset, int length, byte key, short key2) {
        StringBuilder sb = new StringBuilder();
        // A count of -1 means the real length is read from the table entry at keyA plus charIndex,
        // adjusted by keyB.
        int count = length + keyB;
        int state;
        boolean fromTable;
        if (count == -1) {
            state = nextIndex + 125;
            lastIndex = state % 128;
            fromTable = true;
        } else {
            fromTable = false;
        }
        if (fromTable) {
            state = lastIndex + 63;
            nextIndex = state % 128;
            if (encodedData != null) {
                byte stored = (byte) (encodedData[keyA + charIndex] + keyB);
                state = nextIndex + 99;
                lastIndex = state % 128;
                count = stored;
            } else {
                short stored = (short) (((short[]) null)[keyA + charIndex] + keyB);
                state = lastIndex + 51;
                nextIndex = state % 128;
                count = stored;
            }
        }
        // A count of zero or less yields an empty string.
        if (count > 0) {
            int start = keyA + (charIndex + count - 2);
            int adjust;
            if (!fromTable) {
                state = nextIndex + 95;
                lastIndex = state % 128;
                adjust = 0;
            } else {
                adjust = 1;
            }
            // Positions read from the table start one further along when the length came from the
            // table.
            int position = adjust + start;
            // Later chars are derived from the previous char and one table byte, and the position
            // moves by an amount chosen by counter parity.
            char ch = (char) (keyC + offset);
            sb.append(ch);
            for (int counter = 1; counter < count; counter++) {
                int next;
                if (encodedData != null) {
                    state = nextIndex + 27;
                    lastIndex = state % 128;
                    if (state % 2 != 0) {
                        next = position + 75;
                        ch >>>= (byte) (encodedData[position] / key2) & key;
                    } else {
                        next = position - 1;
                        ch += (byte) (encodedData[position] + key2) ^ key;
                    }
                } else {
                    next = position - 1;
                    ch += (short) (((short[]) null)[position] + key2) ^ key;
                }
                sb.append(ch);
                position = next;
            }
        }
        String result = sb.toString();
        state = lastIndex + 99;
        nextIndex = state % 128;
        return result;
    }
}
