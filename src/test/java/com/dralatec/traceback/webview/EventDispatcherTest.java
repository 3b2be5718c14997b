/*
 * Checks how EventDispatcher hands events and logs to an EventSender, with RecordingSender turning
 * each call into one comparable string. Direct sendEvent and sendLog calls reach the sender at
 * once. expandAndSend instead posts its work to the handler that the ConnectorHub returns, so
 * those tests must drain the main looper with idle before they assert. Expanders added with
 * addExpander are consulted in that posted run, and their data is merged into the event before it
 * is sent.
 */
package com.dralatec.traceback.webview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.dralatec.traceback.EventExpander;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventDispatcherTest {
    /** Records what the dispatcher hands on, one line a call. */
    static class RecordingSender implements EventSender {
        /**
         * Filled in call order, and each test compares the whole list, so one extra or missing
         * call fails it.
         */
        final List<String> sent = new ArrayList<String>();

        @Override
        public void sendEvent(String eventName, JSONObject eventData, JSONObject params, boolean immediate) {
            sent.add("event " + eventName + " " + eventData + " " + params + " " + immediate);
        }

        @Override
        public void sendLog(String tag, String message, String funcName, String ex, JSONObject metadata, boolean onlyMetadata) {
            sent.add("log " + tag + " " + message + " " + funcName + " " + ex + " " + metadata + " " + onlyMetadata);
        }
    }

    private final RecordingSender sender = new RecordingSender();
    /**
     * Bound to the main looper, where posted work stays queued until idle runs it, as
     * expandAndSendMergesExpandersAndMovesParamsOut checks before and after draining.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final EventDispatcher dispatcher = new EventDispatcher(sender, new ConnectorHub() {
        @Override
        public Handler getConnectorHandler() {
            return handler;
        }
    });

    /**
     * Runs every task queued on the main looper, including whatever expandAndSend posted.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eventsAndLogsGoToTheSender() throws Exception {
        // sendEvent takes no params, so the sender gets null params and immediate true. sendLog
        // passes null metadata and onlyMetadata false, while sendLogWithData forwards both exactly
        // as given.
        dispatcher.sendEvent("view", new JSONObject("{\"id\":1}"));
        dispatcher.sendLog("Tag", "failed", "load:12", "trace");
        dispatcher.sendLogWithData("Tag", "note", "load:13", null, new JSONObject("{\"k\":\"v\"}"), true);
        assertEquals(List.of(
                "event view {\"id\":1} null true",
                "log Tag failed load:12 trace null false",
                "log Tag note load:13 null {\"k\":\"v\"} true"), sender.sent);
    }

    @Test
    public void expandAndSendMergesExpandersAndMovesParamsOut() throws Exception {
        // BROADCAST_PARAM here and CONSUME_PARAM in the event data are both expected to move out
        // of the merged data into the params object, while the plain "screen" key stays in the
        // data.
        final JSONObject extra = new JSONObject().put("screen", "lobby").put(EventKeys.BROADCAST_PARAM, true);
        dispatcher.addExpander(new EventExpander() {
            @Override
            public JSONObject getDataToExpand(JSONObject eventData) {
                return extra;
            }
        });
        // An expander that returns null adds nothing and does not stop the event.
        dispatcher.addExpander(new EventExpander() {
            @Override
            public JSONObject getDataToExpand(JSONObject eventData) {
                return null;
            }
        });
        JSONObject data = new JSONObject().put("id", 7).put(EventKeys.CONSUME_PARAM, "once");
        dispatcher.expandAndSend("click", data);
        // Nothing has been sent yet, because expandAndSend has only queued its work on the
        // handler.
        assertEquals(List.of(), sender.sent);

        idle();
        // The expected strings depend on key order, which Android's JSONObject keeps as insertion
        // order; "id" comes first and the merged "screen" after it.
        assertEquals(List.of("event click {\"id\":7,\"screen\":\"lobby\"} {\"" + EventKeys.BROADCAST_PARAM
                + "\":true,\"" + EventKeys.CONSUME_PARAM + "\":\"once\"} true"), sender.sent);
    }

    @Test
    public void missingParamsStayMissing() throws Exception {
        dispatcher.expandAndSend("click", new JSONObject().put("id", 8));
        idle();
        // With neither param key present, the sender still receives an empty params object rather
        // than null.
        assertEquals(List.of("event click {\"id\":8} {} true"), sender.sent);
    }

    @Test
    public void failingExpanderDropsTheEventButNotTheHandler() throws Exception {
        dispatcher.addExpander(new EventExpander() {
            @Override
            public JSONObject getDataToExpand(JSONObject eventData) {
                throw new IllegalStateException("broken expander");
            }
        });
        // A one-element array lets the anonymous Runnable set the flag. The runnable is posted
        // after the failing work, so it runs only if the expander's exception did not escape the
        // handler's loop.
        final boolean[] ranAfter = {false};
        dispatcher.expandAndSend("click", new JSONObject());
        handler.post(new Runnable() {
            @Override
            public void run() {
                ranAfter[0] = true;
            }
        });
        idle();
        // The exception from the expander drops this event entirely.
        assertEquals(List.of(), sender.sent);
        assertEquals(true, ranAfter[0]);
    }
}
