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
        assertEquals(2, calls.size());
        String start = calls.get(0).msg;
        String end = calls.get(1).msg;
        assertTrue(start, start.startsWith("start ") && start.endsWith(" connected=true"));
        assertTrue(end, end.startsWith("end ") && end.endsWith(" connected=true"));
        String action = start.substring("start ".length(), start.length() - " connected=true".length());
        assertEquals(action, end.substring("end ".length(), end.length() - " connected=true".length()));
        assertTrue(action, action.contains(" " + AppIndexingPlugin.WEB_URL + " ")
                && action.endsWith(" " + AppIndexingPlugin.APP_URI));
    }
}
