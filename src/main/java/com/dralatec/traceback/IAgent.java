/*
 * Supplies a connector's two scripts, each as an immediate value plus a later fetched update tied
 * to a module key, and builds the JS context that runs utils functions.
 */
package com.dralatec.traceback;

/**
 * The SDK's agent, handed to a connector by its caller.
 */
public interface IAgent {
    /**
     * Returns the script known now and reports a fetched one to the listener later.
     */
    String getWebViewJs(String moduleKey, String bundleKey, OnValueReceivedListener listener);

    /**
     * Returns the script known now and reports a fetched one to the listener later.
     */
    String getUtilsJs(String moduleKey, String bundleKey, OnValueReceivedListener listener);

    JsContext createJsContext(String utilsJs);
}
