/*
 * Checks that AppIndexingPlugin opens an app-indexing view action when its activity starts and
 * closes the same action when it stops. Calls that reach AppIndex are read back from the
 * Robolectric log under AppIndex.TAG.
 */
package com.renbevo.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.appindexing.AppIndex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppIndexingPluginTest extends PluginTestBase {

    @Test
    public void startAndStopOpenAndCloseTheViewActionWhileConnected() {
        launch();
        controller.stop();
        List<ShadowLog.LogItem> calls = ShadowLog.getLogsForTag(AppIndex.TAG);
        // Expects exactly one start and one end. The end entry must repeat the start entry's
        // arguments word for word, including connected=true, so the action that was opened is the
        // one closed.
        assertEquals(2, calls.size());
        String start = calls.get(0).msg;
        assertTrue(start, start.startsWith("start ") && start.contains(" " + AppIndexingPlugin.WEB_URL + " ")
                && start.endsWith(" " + AppIndexingPlugin.APP_URI + " connected=true"));
        assertEquals("end " + start.substring("start ".length()), calls.get(1).msg);
    }
}
