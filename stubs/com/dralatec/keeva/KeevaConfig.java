/*
 * Stand-in for the Keeva key-value library's settings (com.dralatec.keeva), which no registry
 * serves. See README.md.
 */
package com.dralatec.keeva;

public final class KeevaConfig {
    public static boolean logDebug = false;
}
