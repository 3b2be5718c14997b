/*
 * Checks that TraceLogger's static logging methods write to Android's log and, once setListener
 * has been given an EventDispatcher, also forward each call through it to an EventSender. The
 * sender here keeps only the first line of the exception text, so the assertions do not depend on
 * stack trace lines. Before each test the static listener and the captured Robolectric log are
 * cleared, because both would otherwise carry over from one test to the next.
 */
package com.dralatec.traceback.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TraceLoggerTest {
    /** What reached the sender: tag, message, the exception's text and the metadata. */
    private final List<String> forwarded = new ArrayList<String>();
    private final EventDispatcher dispatcher = new EventDispatcher(new EventSender() {
        @Override
        public void sendEvent(String eventName, JSONObject eventData, JSONObject params, boolean immediate) {
        }

        @Override
        public void sendLog(String tag, String message, String funcName, String ex, JSONObject metadata, boolean onlyMetadata) {
            // Stack trace text spans many lines. Its first line holds the exception class and
            // message, as in "java.lang.IllegalStateException: no fill", while null and empty text
            // pass through unchanged.
            String firstLine = ex == null || ex.isEmpty() ? ex : ex.split("\n")[0];
            forwarded.add(tag + "|" + message + "|" + firstLine + "|" + metadata);
        }
    }, new ConnectorHub() {
        @Override
        public Handler getConnectorHandler() {
            return new Handler(Looper.getMainLooper());
        }
    });

    /** No listener, as in a process where setListener has not run yet. */
    @Before
    public void noListener() throws Exception {
        // listenerRef is static, so without this reset a listener set by one test would still be
        // in place for the next.
        Field listener = TraceLogger.class.getDeclaredField("listenerRef");
        listener.setAccessible(true);
        listener.set(null, null);
        // ShadowLog also keeps entries between tests, which would spoil the checks for an empty
        // log.
        ShadowLog.clear();
    }

    @Test
    public void everyCallLogsAndForwardsToTheListener() throws Exception {
        TraceLogger.setListener(dispatcher);
        TraceLogger.logError("Ads", "load failed", new IllegalStateException("no fill"), false);
        TraceLogger.logErrorAt("Ads", "render failed", new RuntimeException("bad html"), true, true);
        // logEvent's fourth argument is null here. The sender receives an empty string as the
        // exception text and the JSON object as metadata.
        TraceLogger.logEvent("Ads", "impression", "banner", null, new JSONObject().put("slot", 2));
        TraceLogger.logWithTrace("Ads", "click", "banner", new RuntimeException("late"));
        // The fourth argument of logMessage travels in the sender's exception slot, so "by user"
        // appears there.
        TraceLogger.logMessage("Ads", "closed", "banner", "by user");
        assertEquals(List.of(
                "Ads|load failed|java.lang.IllegalStateException: no fill|null",
                "Ads|render failed|java.lang.RuntimeException: bad html|null",
                "Ads|impression||{\"slot\":2}",
                "Ads|click|java.lang.RuntimeException: late|null",
                "Ads|closed|by user|null"), forwarded);

        ShadowLog.LogItem error = null;
        // Keeps the last matching entry, which is the Android log line written by logError; it
        // must be at ERROR level and carry the thrown exception.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) {
            if ("load failed".equals(item.msg)) {
                error = item;
            }
        }
        assertEquals(Log.ERROR, error.type);
        assertEquals("no fill", error.throwable.getMessage());
    }

    @Test
    public void nothingIsForwardedBeforeSetListener() {
        TraceLogger.logError("Ads", "load failed", new IllegalStateException("no fill"), false);
        TraceLogger.logMessage("Ads", "closed", "banner", null);
        // Without a listener nothing is forwarded, yet the calls still reach the Android log.
        assertTrue(forwarded.isEmpty());
        assertFalse(ShadowLog.getLogsForTag("Ads").isEmpty());
    }

    @Test
    public void logMessageWithEmptyLogDataDoesNothing() {
        TraceLogger.setListener(dispatcher);
        // An empty or null third argument makes logMessage skip both forwarding and Android
        // logging.
        TraceLogger.logMessage("Ads", "closed", "", "by user");
        TraceLogger.logMessage("Ads", "closed", null, "by user");
        assertTrue(forwarded.isEmpty());
        assertTrue(ShadowLog.getLogsForTag("Ads").isEmpty());
    }
}
