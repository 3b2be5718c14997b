/*
 * Connector contract: load the webview and utils scripts with defaults as fallbacks, register ad
 * listeners and shut down.
 */
package com.dralatec.traceback;

import android.content.Context;

/**
 * A connector between the tracing SDK and one ad network's WebView scripts.
 */
public interface IDralatecConnector {
    Context getContext();

    IAgent getAgent();

    void addAdListener(ConnectorAdListener connectorAdListener);

    void loadWebViewJs(String defModule, String moduleKey, String bundleKey);

    void loadUtilsJs(String defModule, String moduleKey, String bundleKey);

    void shutdown();
}
