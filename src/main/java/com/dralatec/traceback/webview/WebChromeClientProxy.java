/*
 * WebChromeClient subclass built around another client and an owner object; it overrides no
 * methods, so every callback gets WebChromeClient's default behaviour.
 */
package com.dralatec.traceback.webview;

import android.webkit.WebChromeClient;

/**
 * Stands in for a WebView's chrome client; WebViewHooks installs one on its probe WebView and
 * finds it again by identity.
 */
final class WebChromeClientProxy extends WebChromeClient {
    private final WebChromeClient client;
    private final Object owner;

    WebChromeClientProxy(WebChromeClient client, Object owner) {
        this.client = client;
        this.owner = owner;
    }
}
