package com.dralatec.traceback.webview;

/**
 * The bridge that ConsoleChromeClient is built with; none of its members is called here.
 */
final class JsBridge {
}
