/*
 * Hooks a connector calls on its ad listeners to set them up and tear them down.
 */
package com.dralatec.traceback;

public interface ConnectorAdListener {
    void setupListeners();

    void unregisterFromAllEvents();

    void destroy();
}
