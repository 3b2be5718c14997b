/*
 * Declares the decrypt step for a two-character pair and four key characters, with the pair passed
 * as an array.
 */
package com.dralatec.traceback.webview;

/**
 * The pair cipher of the hidden strings (KeevaStore, MessageQueue). Those strings are not
 * restored, so no decoder is written: decrypt leaves the pair as it is.
 */
final class CharPairCipher {

    static void decrypt(char[] pair, char keyB, char keyA, char keyC, char keyD) {
    }
}
