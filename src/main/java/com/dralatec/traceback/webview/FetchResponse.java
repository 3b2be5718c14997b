/*
 * Immutable settings for the two client lookups: for each, a list of dotted field paths to try and
 * a search depth, the same shape that ObjectFinder.findField takes as fieldPaths and maxDepth.
 */
package com.dralatec.traceback.webview;

import java.util.List;

/**
 * The fetched settings for the WebView client lookups.
 */
public final class FetchResponse {
    private final List<String> webViewFieldPaths;
    private final int webViewSearchDepth;
    private final List<String> nestedFieldPaths;
    private final int nestedSearchDepth;

    /**
     * The lists are stored as given, not copied, so later changes made by the caller show through
     * the getters.
     */
    public FetchResponse(List<String> webViewFieldPaths, int webViewSearchDepth,
                         List<String> nestedFieldPaths, int nestedSearchDepth) {
        this.webViewFieldPaths = webViewFieldPaths;
        this.webViewSearchDepth = webViewSearchDepth;
        this.nestedFieldPaths = nestedFieldPaths;
        this.nestedSearchDepth = nestedSearchDepth;
    }

    public List<String> getWebViewFieldPaths() {
        return webViewFieldPaths;
    }

    public int getWebViewSearchDepth() {
        return webViewSearchDepth;
    }

    public List<String> getNestedFieldPaths() {
        return nestedFieldPaths;
    }

    public int getNestedSearchDepth() {
        return nestedSearchDepth;
    }
}
