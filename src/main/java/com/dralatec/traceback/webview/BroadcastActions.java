/*
 * Constant action names for connect and disconnect broadcasts, plus a marker key used in event
 * data.
 */
package com.dralatec.traceback.webview;

public final class BroadcastActions {
    public static final String MARKER_KEY = "broadcastMarker";
    public static final String CONNECTED = "com.dralatec.traceback.CONNECTED";
    public static final String DISCONNECTED = "com.dralatec.traceback.DISCONNECTED";
}
