/*
 * Checks the order in which ChainedCompletionListener and PreparedListenerChain call the two
 * listeners they wrap, and that a null first listener is skipped. Each call's name is recorded in
 * one shared list, so a single assertion covers every chain.
 */
package com.dralatec.traceback.webview;

import static org.junit.Assert.assertEquals;

import android.media.MediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListenerChainsTest {
    private final List<String> calls = new ArrayList<String>();

    private MediaPlayer.OnCompletionListener completion(final String name) {
        return new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                calls.add(name);
            }
        };
    }

    private MediaPlayer.OnPreparedListener prepared(final String name) {
        return new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                calls.add(name);
            }
        };
    }

    @Test
    public void chainsCallBothListenersInTheirOrder() {
        MediaPlayer player = new MediaPlayer();
        // The completion chain calls its second argument before its first, so "primary" is
        // recorded ahead of "secondary". The prepared chain calls its arguments in the order
        // given.
        new ChainedCompletionListener(completion("secondary"), completion("primary")).onCompletion(player);
        new PreparedListenerChain(prepared("first"), prepared("second")).onPrepared(player);
        // A null first listener is skipped, and the other listener still runs without an
        // exception.
        new ChainedCompletionListener(null, completion("alone")).onCompletion(player);
        new PreparedListenerChain(null, prepared("only second")).onPrepared(player);
        assertEquals(List.of("primary", "secondary", "first", "second", "alone", "only second"), calls);
    }
}
