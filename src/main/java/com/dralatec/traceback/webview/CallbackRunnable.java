/*
 * Delivers a result string from the web page to the native callback registered under a key.
 * safeRun takes the callback out of JsBridge's pending table, so each key is answered at most
 * once. It then routes the value to onResult, or to onError when the value begins with a prefix
 * that decodeString rebuilds from the static alphabet table. The static flow counters are advanced
 * at each step and their parity picks between branches.
 */
package com.dralatec.traceback.webview;

import com.dralatec.traceback.JsCallback;
import com.dralatec.traceback.SafeRunnable;

import java.io.UnsupportedEncodingException;

final class CallbackRunnable extends SafeRunnable {
    /**
     * These counters are shared by every instance and by decodeString. Each step adds a constant
     * to one counter, stores the sum modulo 128 in the other, and tests the parity of that sum.
     */
    private static int flowCounter = 0;
    private static int flowSeed = 1;
    private static char[] alphabet = {};
    private static boolean useBytes = true;
    private static boolean useChars = true;
    private static int charOffset = 38;
    /**
     * The key is the one the callback was registered under. The value is the raw result from the
     * page, which may be null or may carry the error prefix.
     */
    private String key;
    private String value;
    private JsBridge$2 owner;

    CallbackRunnable(JsBridge$2 owner, String str, String str2) {
        this.owner = owner;
        this.key = str;
        this.value = str2;
    }

    @Override
    public final void safeRun() throws UnsupportedEncodingException {
        int i = flowSeed + 125;
        flowCounter = i % 128;
        if (i % 2 != 0) {}
        // Removing the entry, rather than reading it, makes delivery one-shot: a later run with
        // the same key gets null back and does nothing.
        JsCallback jsCallback = (JsCallback) JsBridge.access$3000(this.owner.this$0).remove(this.key);
        if (jsCallback != null) {
            int i1 = flowSeed + 5;
            flowCounter = i1 % 128;
            if (i1 % 2 != 0) {
                // Never taken: the counters keep this parity even
                int unreachable = 78 / 0;
            }
            // A null value skips the prefix check, where startsWith would throw on null, and is
            // passed on to onResult as null.
            if (this.value == null) {
                jsCallback.onResult(this.value);
            } else {
                // A value carrying the error prefix is reported as an error without the prefix
                if (this.value.startsWith(decodeString(null, "", null, 127).intern())) {
                    // Cutting at the prefix length passes on only the message: with a two-char
                    // prefix, a five-char value yields its last three chars.
                    jsCallback.onError(this.value.substring(decodeString(null, "", null, 127).intern().length()));
                } else {
                    jsCallback.onResult(this.value);
                }
            }
        }
    }

    // Decodes a hidden string from chars, ints or bytes through the alphabet table
    private static String decodeString(String str, String str2, int[] iArr, int i) throws UnsupportedEncodingException {
        char[] cArr;
        int i2 = 0;
        byte[] bArr = str2 != null ? str2.getBytes("") : null;
        char[] charArray = str != null ? str.toCharArray() : null;
        char[] table = alphabet;
        int shift = charOffset;
        // Whichever source is used, the output is built back to front: for a three-element input,
        // output slot 0 reads element 2. In the char and int branches, i is subtracted from each
        // element to index the alphabet, and shift is subtracted from the table entry.
        if (!useBytes) {
            if (useChars) {
                int i3 = flowCounter + 65;
                flowSeed = i3 % 128;
                if (i3 % 2 == 0) {}
                int length = charArray.length;
                char[] cArr2 = new char[length];
                for (; i2 < length; i2++) {
                    int i4 = flowCounter + 93;
                    flowSeed = i4 % 128;
                    if (i4 % 2 == 0) {}
                    cArr2[i2] = (char) (table[charArray[length - 1 - i2] - i] - shift);
                }
                cArr = cArr2;
            } else {
                int length = iArr.length;
                char[] cArr2 = new char[length];
                for (; i2 < length; i2++) {
                    int i3 = flowSeed + 53;
                    flowCounter = i3 % 128;
                    if (i3 % 2 != 0) {}
                    cArr2[i2] = (char) (table[iArr[length - 1 - i2] - i] - shift);
                }
                cArr = cArr2;
            }
        } else {
            int i3 = flowCounter + 31;
            flowSeed = i3 % 128;
            if (i3 % 2 == 0) {}
            int length2 = bArr.length;
            char[] cArr3 = new char[length2];
            int i4 = 0;
            while (i4 < length2) {
                int i5 = flowCounter + 41;
                flowSeed = i5 % 128;
                if (i5 % 2 == 0) {
                    cArr3[i4] = (char) (table[bArr[length2 % 0 - i4] / i] % shift);
                    i4 += 6;
                } else {
                    // The byte source adds i to the index instead of subtracting it, but still
                    // reverses the order.
                    cArr3[i4] = (char) (table[bArr[length2 - 1 - i4] + i] - shift);
                    i4++;
                }
            }
            cArr = cArr3;
        }
        // The result has one char per input element.
        return new String(cArr);
    }
}
