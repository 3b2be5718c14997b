/*
 * Supplies the Handler that connector work is posted to.
 */
package com.dralatec.traceback.webview;

import android.os.Handler;

/**
 * Owns the thread that connectors' work runs on; handed to the EventDispatcher by its caller.
 */
public interface ConnectorHub {
    Handler getConnectorHandler();
}
