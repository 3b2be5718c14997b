/*
 * Runs a 16-round Feistel network over a 64-bit block held as four 16-bit chars, using a key of at
 * least 18 ints and four substitution tables indexed by a byte each.
 */
package com.dralatec.traceback.webview;

public final class BlockCipher {
    /**
     * The block is overwritten in place and also returned as {r, l}; when cbcBlock is false the
     * key array is reversed for the call and restored before returning.
     */
    public static int[] encipher(char[] msg, int[] key, boolean cbcBlock) {
        int l = (msg[0] << 16) + msg[1];
        int r = (msg[2] << 16) + msg[3];
        if (!cbcBlock) {
            reverse(key);
        }
        for (int k = 0; k < 16; k++) {
            int tmp = l ^ key[k];
            l = roundFunction(tmp) ^ r;
            r = tmp;
        }
        l = l ^ key[16];
        r = r ^ key[17];
        msg[0] = (char) (r >>> 16);
        msg[1] = (char) r;
        msg[2] = (char) (l >>> 16);
        msg[3] = (char) l;

        if (!cbcBlock) {
            reverse(key);
        }

        return new int[]{r, l};
    }

    private static void reverse(int[] key) {
        for (int i = 0; i < key.length / 2; i++) {
            int tmp = key[i];
            key[i] = key[key.length - i - 1];
            key[key.length - i - 1] = tmp;
        }
    }

    private static int roundFunction(int value) {
        CipherTables tables = CipherTables.INSTANCE;
        int a = tables.sBoxes[0][value >>> 24];
        int b = tables.sBoxes[1][(value >>> 16) & 0xff];
        int c = tables.sBoxes[2][(value >>> 8) & 0xff];
        int d = tables.sBoxes[3][value & 0xff];
        // Each input byte picks one entry from its own table, and the four entries are combined by
        // add, xor and add.
        return ((a + b) ^ c) + d;
    }
}
