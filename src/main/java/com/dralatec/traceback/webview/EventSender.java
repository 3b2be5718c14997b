/*
 * Receives finished events and trace logs from the EventDispatcher and passes them on.
 */
package com.dralatec.traceback.webview;

import org.json.JSONObject;

/**
 * Sends events and logs on for the EventDispatcher; handed in by its caller.
 */
public interface EventSender {
    void sendEvent(String eventName, JSONObject eventData, JSONObject params, boolean immediate);

    void sendLog(String tag, String message, String funcName, String ex, JSONObject metadata, boolean onlyMetadata);
}
