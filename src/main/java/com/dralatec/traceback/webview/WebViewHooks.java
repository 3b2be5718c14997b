package com.dralatec.traceback.webview;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.ObjectFieldChecker;

import java.util.ArrayList;
import java.util.List;

/**
 * Locates the fields of a WebView that hold its WebViewClient and
 * WebChromeClient, and finds views within activities and view hierarchies.
 */
public final class WebViewHooks {

	/**
     * True until the first attempt to install the hooks.
	 *
	 * It is cleared before that attempt, which means that if for some reason an
	 * exception is thrown while instantiating the hooks, the installation is
	 * never retried.
     */
    private static boolean hooksInstalled = true;

    /**
     * Holds the state of the WebViewClient lookup.
     */
    private static CallState webViewClientState = new CallState();

    /**
     * Holds the state of the WebChromeClient lookup.
     */
    private static CallState webChromeClientState = new CallState();
    private static int seedKey = -1652411875;


    private static int baseChar = -545710583;

    private static int shift = 90;

    private static byte[] encodedData = new byte[]{42, 46, -36, 50, -13, 63, -43, 62, 27, -14, -36, -46, -45, 49, -43,
            39, 0, -7, 38, 37, -7, -61, 88, -11, 47, 2, -3, -71, 88, 3, -7, -64, 105, 41, -3, 40, -6, 40, 37, -3, -61,
            88, 3, 37, 2, -43, 99, 60, 103, 56, -3, -105, 61, 50, 103, 102, 50, -8, -94, 98, 62, 110, 59, 52, 101, -4,
            -107, 56, 102, 59, 22, 0, 0, 0};
    /**
     * Finds the field of the given WebView that holds its WebViewClient.
     *
     * @param webView
     *         the WebView to be searched.
     * @param fetchResponse
     *         the response that holds the field paths and search depths.
     * @return the field, or null if it could not be located.
     */
    public static ObjectField<WebViewClient> hookWebViewClient(WebView webView, FetchResponse fetchResponse) {
        // The first call from either public method probes the WebView layout. Every later call
        // only reuses the stored states.
        installHooks(webView.getContext(), fetchResponse);
        return findHookedField(webView, new WebViewClientChecker(),
                webViewClientState, fetchResponse);
    }

    /**
     * Finds the field of the given WebView that holds its WebChromeClient.
     *
     * @param webView
     *         the WebView to be searched.
     * @param fetchResponse
     *         the response that holds the field paths and search depths.
     * @return the field, or null if it could not be located.
     */
    public static ObjectField<WebChromeClient> hookWebChromeClient(WebView webView, FetchResponse fetchResponse) {
        installHooks(webView.getContext(), fetchResponse);
        return findHookedField(webView,
                new WebChromeClientChecker(), webChromeClientState, fetchResponse);
    }

    private static void installHooks(Context context, FetchResponse fetchResponse) {
        if (!hooksInstalled) {
            return;
        }

        // Ensures hooks will be installed only once.
        hooksInstalled = false;

        WebView webView = null;
        try {
            // This is a throwaway WebView built from the caller's context. Its clients are proxies
            // whose identity is compared in verifyHookedClient, not used to handle real traffic.
            webView = new WebView(context);

            WebViewClientProxy webViewClientProxy = new WebViewClientProxy(null, null);
            webView.setWebViewClient(webViewClientProxy);

            WebChromeClientProxy webChromeClientProxy = new WebChromeClientProxy(null, null);
            webView.setWebChromeClient(webChromeClientProxy);

            // Both states are replaced only here. If an exception is thrown before this point, or
            // between the two calls, the unset state keeps both flags false.
            webViewClientState = verifyHookedClient(webView,
                    webViewClientProxy, new WebViewClientChecker(),
                    fetchResponse);
            webChromeClientState = verifyHookedClient(webView,
                    webChromeClientProxy, new WebChromeClientChecker(),
                    fetchResponse);
        } catch (Throwable error) {
            TraceLogger.logError(decodeString(1652411875, 545710666, -74, (byte) 47, (short) -2).intern(), decodeString(1652411890, 545710652, -58, (byte) -19, (short) -21).intern(), error, false);
        } finally {
            if (webView != null) {
                webView.destroy();
            }
        }
    }

    private static <T> CallState verifyHookedClient(WebView webView, T hook, ObjectFieldChecker checker,
                                                    FetchResponse fetchResponse) {
        CallState state = new CallState();

        List<String> fastPath = fetchResponse.getWebViewFieldPaths();
        int maxDepth = fetchResponse.getWebViewSearchDepth();
        ObjectField<T> field = ObjectFinder.getInstance().findField(webView, checker,
                new FieldMatcher(), fastPath, maxDepth, true);

        if (field != null) {
            Object outer = field.getValue();

            // Identity comparison against the proxy just installed tells whether the WebView field
            // holds the client itself. If it does, the state is marked found; if not, the field's
            // value is searched once more, one level down.
            if (outer == hook) {
                state.markFound();
            } else {
                // The client may be held by an object nested in the WebView.
                List<String> fallbackSearch = fetchResponse.getNestedFieldPaths();
                int fallBackDepth = fetchResponse.getNestedSearchDepth();
                ObjectField<Object> outerField = ObjectFinder.getInstance().findField(outer, checker, new FieldMatcher(), fallbackSearch, fallBackDepth, true);

                // Checked means the client sits inside an object held by the WebView. Per state,
                // only one of found and checked is ever set.
                if (outerField != null && outerField.getValue() == hook) {
                    state.markChecked();
                }
            }
        }

        return state;
    }


    private static <T> ObjectField<T> findHookedField(WebView webView, ObjectFieldChecker checker,
                                                      CallState state, FetchResponse fetchResponse) {
        try {
            // Neither flag is set before the first install, when the install threw, or when the
            // proxy was not located. In those cases no search is run and null is returned.
            if (!(state.isFound() || state.isChecked())) {
                return null;
            }

            List<String> fastPath = fetchResponse.getWebViewFieldPaths();
            int maxDepth = fetchResponse.getWebViewSearchDepth();
            ObjectField<T> field = ObjectFinder.getInstance().findField(webView, checker,
                    new FieldMatcher(), fastPath, maxDepth,
                    true);

            if (state.isChecked() && field != null) {
                Object outer = field.getValue();

                // In the nested case, the search only descends when the value's runtime class
                // differs from the field's declared type. When they are equal, the outer field
                // itself is returned.
                if (!outer.getClass().equals(field.getField().getType())) {
                    List<String> resultSearch = fetchResponse.getNestedFieldPaths();
                    int resultDepth = fetchResponse.getNestedSearchDepth();
                    return ObjectFinder.getInstance().findField(outer, checker,
                            new FieldMatcher(), resultSearch, resultDepth,
                            true);
                }
            }

            return field;
        } catch (Throwable error) {
            TraceLogger.logError(decodeString(1652411875, 545710666, -74, (byte) 47, (short) -2).intern(), decodeString(1652411921, 545710652, -64, (byte) 107, (short) 48).intern(), error, false);
        }
        return null;
    }

    /**
     * Find a specific view from the given {@link android.app.Activity}.
     *
     * @param activity       the Activity to be scanned.
     * @param viewClass      the class of the view to look for.
     * @param viewId         view's ID.
     * @param classNameStart the class name prefix of the target view.
     * @param <E>            generic type.
     * @return the view associated with the current view class, id and
     * class name prefix if it exists, null otherwise.
     */
    public static <E extends View> E findView(Activity activity, Class<E> viewClass, int viewId, String classNameStart) {
        List<E> views = collectViews(activity, viewClass, viewId, classNameStart, true, false, null);
        return (views != null ? views.size() : 0) > 0 ? views.get(0) : null;
    }

    public static <E extends View> List<E> findViews(Activity activity, Class<E> viewClass, boolean traverseMatches, List<Integer> ids) {
        return collectViews(activity, viewClass, -1, null, false, traverseMatches, ids);
    }

    public static <E extends View> List<E> collectViews(Activity activity, Class<E> viewClass, int viewId, String classNameStart, boolean firstOnly, boolean traverseMatches, List<Integer> ids) {
        List<E> candidates = null;

        // A viewId of -1 skips the direct lookup. findViews always passes -1, so it searches from
        // the content root only.
        if (viewId != -1) {
            View directView = activity.findViewById(viewId);

            if (viewClass.isInstance(directView)) {
                candidates = new ArrayList<E>();
                candidates.add(viewClass.cast(directView));

                if (firstOnly) {
                    return candidates;
                }
            }

            // The direct view's children are searched even when the direct view is null or did not
            // match. A null or non-ViewGroup view simply yields null.
            List<E> childMatches = collectChildViews(directView, viewClass, classNameStart, firstOnly, traverseMatches, ids);

            if (childMatches != null) {
                if (candidates == null) {
                    candidates = new ArrayList<E>();
                }

                candidates.addAll(childMatches);
            }

            if (candidates != null && candidates.size() > 0 && firstOnly) {
                return candidates;
            }
        }

        // The search from the content root runs even when the direct lookup found views. With
        // firstOnly false, views under viewId can therefore appear twice.
        View contentRoot = activity.findViewById(android.R.id.content);

        if (contentRoot != null) {
            List<E> fallbackMatches = collectViewsUpward(contentRoot, viewClass, classNameStart, firstOnly, traverseMatches, ids);

            if (fallbackMatches != null) {
                if (candidates == null) {
                    candidates = new ArrayList<E>();
                }

                candidates.addAll(fallbackMatches);
            }
        }

        return candidates;
    }

    /**
     * Climbs from the given view as long as its parents are ViewGroups and
     * collects the matching views below the topmost one reached.
     */
    private static <E extends View> List<E> collectViewsUpward(View startView, Class<E> viewClass, String classNameStart, boolean firstOnly, boolean traverseMatches, List<Integer> ids) {
        View current = startView;

        while (true) {
            boolean hasParent = current.getParent() != null;

            if (!hasParent) {
                break;
            }

            boolean parentIsContainer = current.getParent() instanceof ViewGroup;

            // Climbing stops at the first parent that is not a ViewGroup, and the search starts
            // from the view below it.
            if (!parentIsContainer) {
                return collectChildViews(current, viewClass, classNameStart, firstOnly, traverseMatches, ids);
            }

            current = (View) current.getParent();
        }

        // This is reached when the topmost view has no parent, for example a detached hierarchy.
        return collectChildViews(current, viewClass, classNameStart, firstOnly, traverseMatches, ids);
    }

    public static <E extends View> E findFirstView(View view, Class<E> viewClass, boolean traverseMatches) {
        List<E> views = collectChildViews(view, viewClass, null, true, traverseMatches, null);
        return (views != null && !views.isEmpty()) ? views.get(0) : null;
    }

    public static <E extends View> List<E> findChildViews(View view, Class<E> viewClass, boolean traverseMatches, List<Integer> ids) {
        return collectChildViews(view, viewClass, null, false, traverseMatches, ids);
    }

    /**
     * Recursively collects the descendants of the given view that match. The
     * children of a matching view are only searched when traverseMatches is set.
     */
    public static <E extends View> List<E> collectChildViews(View view, Class<E> viewClass, String classNameStart, boolean firstOnly, boolean traverseMatches, List<Integer> ids) {
        List<E> matches = null;

        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;

            for (int index = 0; index < viewGroup.getChildCount(); index++) {
                View child = viewGroup.getChildAt(index);
                // Children are visited in index order, depth first. With firstOnly set, a matching
                // child is returned before any of its descendants are looked at.
                boolean isMatch = matchesView(child, viewClass, classNameStart, ids);

                if (isMatch) {
                    matches = (matches == null ? new ArrayList<E>() : matches);
                    // matchesView has already checked viewClass.isInstance, so this unchecked cast
                    // holds the right type.
                    matches.add((E) child);

                    if (firstOnly) {
                        return matches;
                    }

                    if (traverseMatches) {
                        List<E> nestedMatches = collectChildViews(child, viewClass, classNameStart, firstOnly, traverseMatches, ids);

                        if (nestedMatches != null) {
                            matches.addAll(nestedMatches);
                        }
                    }
                } else {
                    // A child that does not match is always searched, whatever traverseMatches is
                    // set to.
                    List<E> nestedMatches = collectChildViews(child, viewClass, classNameStart, firstOnly, traverseMatches, ids);

                    if (nestedMatches != null) {
                        if (matches == null) {
                            matches = new ArrayList<E>();
                        }

                        matches.addAll(nestedMatches);
                    }

                    boolean hasMatches = matches != null && matches.size() > 0;

                    if (hasMatches && firstOnly) {
                        return matches;
                    }
                }
            }
        }

        return matches;
    }

    public static <E extends View> boolean matchesView(View view, Class<E> viewClass, String classNameStart, List<Integer> ids) {
        if (!viewClass.isInstance(view)) {
            return false;
        }

        // A null or empty ids list applies no id filter.
        boolean matchesIds = ids == null || ids.isEmpty();

        if (!matchesIds) {
            matchesIds = ids.contains(view.getId());

            if (!matchesIds) {
                return false;
            }
        }

        // A null prefix applies no class-name filter. The prefix is tested against the runtime
        // class's fully qualified name.
        if (classNameStart != null) {
            return view.getClass().getName().startsWith(classNameStart);
        }

        return true;
    }


    /**
     * Result of probing one client type. Found means the WebView field holds the client directly;
     * checked means it is held one object further in.
     */
    static final class CallState {
        private boolean found;
        private boolean checked;

        private CallState() {
            this.found = false;
            this.checked = false;
        }

        final boolean isChecked() {
            return this.checked;
        }

        final void markFound() {
            this.found = true;
        }

        final boolean isFound() {
            return this.found;
        }

        final void markChecked() {
            this.checked = true;
        }
    }

    /**
     * Decodes a string from the encoded data table.
     */
    private static String decodeString(int key, int base, int length, byte xorKey, short add) {
        StringBuilder decoded = new StringBuilder();
        // Characters are built as a running sum. The first comes from baseChar plus base, and each
        // next one adds a table byte, after add and xorKey are applied, while the index walks
        // backwards.
        int resolvedLength = length + shift;
        boolean lengthFromData = resolvedLength == -1;
        if (lengthFromData) {
            // A resolved length of -1 means the length is read from the table itself. The start
            // index then moves one position further.
            resolvedLength = (byte) (encodedData[seedKey + key] + shift);
        }
        // A resolved length of zero or less yields an empty string.
        if (resolvedLength > 0) {
            int index = key + resolvedLength - 2 + seedKey + (lengthFromData ? 1 : 0);

            char current = (char) (baseChar + base);
            decoded.append(current);

            for (int i = 1; i < resolvedLength; i++) {
                current += (byte) (encodedData[index] + add) ^ xorKey;
                decoded.append(current);
                index--;
            }
        }

        return decoded.toString();
    }

}
