/*
 * Runs a named JS function with arguments and reports the outcome through a callback.
 */
package com.dralatec.traceback;

public interface JsContext {
    void callFunction(JsCallback jsCallback, String funcName, Object... args);
}
