/*
 * Immutable holder for an HTTP reply's body, status code and status message.
 */
package com.dralatec.traceback.webview;

public final class HttpResponse {
    private final String body;
    private final int code;
    private final String message;

    public HttpResponse(String body, int code, String message) {
        this.body = body;
        this.code = code;
        this.message = message;
    }

    public String getBody() {
        return body;
    }
}
