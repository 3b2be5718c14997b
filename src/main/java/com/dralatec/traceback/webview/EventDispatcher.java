/*
 * Forwards events and log records to an EventSender. expandAndSend posts its work to the hub's
 * connector handler, where each registered expander may contribute data that is merged into the
 * event before sending. The broadcast and consume parameters are then moved out of the event into
 * a separate object, while sendEvent sends directly with no such object.
 */
package com.dralatec.traceback.webview;

import com.dralatec.traceback.EventExpander;
import com.dralatec.traceback.SafeRunnable;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public final class EventDispatcher {
    private EventSender sender;
    private ConnectorHub hub;

    private Set<EventExpander> expanders;

    public EventDispatcher(EventSender sender, final ConnectorHub hub) {
        this.expanders = new HashSet<EventExpander>();
        this.sender = sender;
        this.hub = hub;
    }

    public final void sendEvent(String eventName, JSONObject eventData) {
        sender.sendEvent(eventName, eventData, null, true);
    }

    public final void expandAndSend(final String eventName, final JSONObject eventData) {
        this.hub.getConnectorHandler().post(new SafeRunnable() {
            @Override
            public final void safeRun() throws Exception {
                // Iterating a copy keeps expanders added during this loop from disturbing it.
                for (EventExpander expander :
                        new HashSet<EventExpander>(expanders)) {

                    JSONObject extra = expander.getDataToExpand(eventData);

                    if (extra != null) {
                        // Merges into the caller's object, so eventData is changed in place.
                        JsonUtils.merge(eventData, extra);
                    }
                }

                JSONObject savedParams = new JSONObject();
                // When a key is absent, remove returns null and org.json's put with null stores
                // nothing, so savedParams then lacks that key.
                savedParams.put(EventKeys.BROADCAST_PARAM, eventData.remove(EventKeys.BROADCAST_PARAM));
                savedParams.put(EventKeys.CONSUME_PARAM, eventData.remove(EventKeys.CONSUME_PARAM));

                sender.sendEvent(eventName, eventData, savedParams, true);
            }
        });
    }

    public final void sendLog(String tag, String message, String funcName, String ex) {
        // Plain logs carry no metadata and pass false as the only-metadata flag.
        sender.sendLog(tag, message, funcName, ex, null, false);
    }

    public final void sendLogWithData(String tag, String message, String funcName, String ex, JSONObject metadata, boolean onlyMetadata) {
        sender.sendLog(tag, message, funcName, ex, metadata, onlyMetadata);
    }

    public final void addExpander(EventExpander expander) {
        this.expanders.add(expander);
    }
}
