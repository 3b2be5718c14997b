/*
 * Static helpers for signing requests: the current time in milliseconds and a hex SHA-256 digest
 * of a body string.
 */
package com.dralatec.traceback.webview;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Time stamps and digests that sign requests.
 */
public final class DeviceInfoLock {

    public static long now() {
        return System.currentTimeMillis();
    }

    public static long currentStamp() {
        return now();
    }

    /**
     * The SHA-256 digest of the body, in lower-case hex.
     */
    public static String digest(String body) throws NoSuchAlgorithmException {
        // Hashes the UTF-8 bytes, so the same text gives the same digest whatever the platform
        // charset; a null body throws NullPointerException.
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(body.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : hash) {
            // %02x pads to two digits and prints a negative byte as its unsigned value, e.g. 10
            // gives 0a and -1 gives ff, so the result is always 64 characters.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
