/*
 * Shares one instance holding four int tables of 256 entries each.
 */
package com.dralatec.traceback.webview;

/**
 * BlockCipher's substitution tables. Their values belong to the hidden strings and are not
 * restored: every entry is zero.
 */
final class CipherTables {
    static final CipherTables INSTANCE = new CipherTables();

    final int[][] sBoxes = new int[4][256];
}
