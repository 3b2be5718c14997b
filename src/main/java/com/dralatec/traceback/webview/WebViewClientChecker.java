/*
 * Accepts any value that is a WebViewClient, including subclasses.
 */
package com.dralatec.traceback.webview;

import android.webkit.WebViewClient;

import com.dralatec.traceback.ObjectFieldChecker;

final class WebViewClientChecker implements ObjectFieldChecker {
    @Override
    public boolean check(Object value) {
        return value instanceof WebViewClient;
    }
}
