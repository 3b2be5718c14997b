/*
 * WebViewClient subclass built around another client and an owner object; it overrides no methods,
 * so every callback gets WebViewClient's default behaviour.
 */
package com.dralatec.traceback.webview;

import android.webkit.WebViewClient;

/**
 * Stands in for a WebView's client; WebViewHooks installs one on its probe WebView and finds it
 * again by identity.
 */
final class WebViewClientProxy extends WebViewClient {
    private final WebViewClient client;
    private final Object owner;

    WebViewClientProxy(WebViewClient client, Object owner) {
        this.client = client;
        this.owner = owner;
    }
}
