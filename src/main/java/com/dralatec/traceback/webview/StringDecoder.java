package com.dralatec.traceback.webview;

import android.content.Context;

/**
 * Utility for decrypting obfuscated strings.
 * Strings are XOR-decoded after being passed through BitShuffle.permute().
 */
public final class StringDecoder {
    
    private static long key = 8278617144707830232L;
    
    private static String cachedValue = null;
    
    /**
     * Returns a value read from shared preferences. The value is only read when
     * the probe result matches the expected one, and is cached once read.
     */
    public static String readStoredValue(Context context) {
        if (cachedValue == null)
        {
            // Decide once which value the probe yields, depending on whether the class loads
            if (probeClassName == null) {
                try {
                    Class.forName(decodeString("").intern());
                    probeClassName = decodeString("").intern();
                } catch (Throwable e) {
                    probeClassName = decodeString("").intern();
                }
            }
            if (probeClassName.equals(decodeString("").intern())) {
                cachedValue = context.getSharedPreferences(decodeString("").intern(), Context.MODE_PRIVATE)
                    .getString(decodeString("").intern(), null);
            }
        }
        return cachedValue;
    }
    
    /**
     * Core XOR decryption using BitShuffle.
     */
    private static String decodeString(String encrypted) {
        char[] charArray = BitShuffle.permute(key, encrypted != null ? encrypted.toCharArray() : null);
        for (int idx = 4; idx < charArray.length; idx++) {
            charArray[idx] ^= charArray[idx % 4] ^ (idx - 4) * key;
        }
        return new String(charArray, 4, charArray.length - 4);
    }
    
    private static String probeClassName = null;
    
}
