/*
 * Forwards a MediaPlayer completion event to two listeners in turn. The primary listener runs
 * first inside a try block, so an exception it throws is logged through TraceLogger instead of
 * propagating. The secondary listener, if not null, then runs with the same player.
 */
package com.dralatec.traceback.webview;

import android.media.MediaPlayer;

public final class ChainedCompletionListener implements MediaPlayer.OnCompletionListener {
    private MediaPlayer.OnCompletionListener secondary;

    private MediaPlayer.OnCompletionListener primary;

    public ChainedCompletionListener(MediaPlayer.OnCompletionListener secondary, MediaPlayer.OnCompletionListener primary) {
        this.secondary = secondary;
        this.primary = primary;
    }

    private static long decodeKey = -8666904402421645166L;

    @Override
    public final void onCompletion(MediaPlayer mp) {
        try {
            this.primary.onCompletion(mp);
        } catch (Exception e) {
            TraceLogger.logError(decodeString("").intern(), decodeString("").intern(), e, false);
        }
        // Because the catch above swallows the primary's exception, including one from a null
        // primary, the secondary listener still runs.
        if (this.secondary != null) {
            this.secondary.onCompletion(mp);
        }
    }

    private static String decodeString(String input) {
        char[] chars = input != null ? input.toCharArray() : null;
        char[] result = BitShuffle.permute(decodeKey, chars);
        // The first four chars of the permuted array serve as a header that keys the XOR and are
        // left out of the returned string.
        for (int i = 4; i < result.length; i++) {
            // XOR each char with the 4-char header and the position-scaled key
            int idx = i - 4;
            result[i] = (char) (result[i] ^ result[idx % 4] ^ (idx * decodeKey));
        }
        return new String(result, 4, result.length - 4);
    }
}
