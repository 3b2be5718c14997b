/*
 * Key names for the broadcast and consume flags carried in event data.
 */
package com.dralatec.traceback.webview;

public final class EventKeys {
    public static final String BROADCAST_PARAM = "broadcast";
    public static final String CONSUME_PARAM = "consume";
}
