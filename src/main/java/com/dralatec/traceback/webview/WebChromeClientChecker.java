/*
 * Accepts any value that is a WebChromeClient, including subclasses.
 */
package com.dralatec.traceback.webview;

import android.webkit.WebChromeClient;

import com.dralatec.traceback.ObjectFieldChecker;

final class WebChromeClientChecker implements ObjectFieldChecker {
    @Override
    public boolean check(Object value) {
        return value instanceof WebChromeClient;
    }
}
