/*
 * Exercises the reflective lookups in WebViewHooks on real Robolectric views: finding the fields
 * that hold a WebView's clients, and searching an activity's view tree by class, id list and
 * class-name prefix. The tree in viewsAreFoundByClassIdAndClassNamePrefix is a root holding
 * TextView 2, FrameLayout 3 and TextView 5, with FrameLayout 6 inside 3 and Button 4 inside 6.
 * Button counts as a TextView because it extends it.
 */
package com.dralatec.traceback.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebViewHooksTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Sets the id before adding the view so searches by id can see it, and returns the view with
     * its own type.
     */
    private <V extends View> V add(ViewGroup parent, V view, int id) {
        view.setId(id);
        parent.addView(view);
        return view;
    }

    /**
     * The probe runs once a process, on the first hook call; both hooks are looked up here, after
     * that one probe.
     */
    @Test
    public void hooksFindTheFieldsHoldingTheClientsThatWereSet() {
        WebView webView = new WebView(activity);
        WebViewClient client = new WebViewClient();
        WebChromeClient chromeClient = new WebChromeClient();
        webView.setWebViewClient(client);
        webView.setWebChromeClient(chromeClient);
        // The settings only need to be a valid FetchResponse here. The test checks that each
        // hook's value is the exact client instance that was set.
        FetchResponse settings = new FetchResponse(Collections.<String>emptyList(), 2, Collections.<String>emptyList(), 2);

        assertSame(client, WebViewHooks.hookWebViewClient(webView, settings).getValue());
        assertSame(chromeClient, WebViewHooks.hookWebChromeClient(webView, settings).getValue());
    }

    @Test
    public void viewsAreFoundByClassIdAndClassNamePrefix() {
        LinearLayout root = new LinearLayout(activity);
        activity.setContentView(root);
        TextView first = add(root, new TextView(activity), 2);
        FrameLayout frame = add(root, new FrameLayout(activity), 3);
        FrameLayout inner = add(frame, new FrameLayout(activity), 6);
        Button button = add(inner, new Button(activity), 4);
        TextView last = add(root, new TextView(activity), 5);

        // The view with id 3 is no TextView, so its children are searched.
        assertSame(button, WebViewHooks.findView(activity, TextView.class, 3, null));
        // Using Button.class.getName() as the prefix selects the button even with id -1.
        assertSame(button, WebViewHooks.findView(activity, TextView.class, -1, Button.class.getName()));
        // Only TextViews whose ids are in the list, 2 and 5, are returned, in tree order.
        assertEquals(List.of(first, last), WebViewHooks.findViews(activity, TextView.class, false, List.of(2, 5)));
        assertSame(first, WebViewHooks.findFirstView(root, TextView.class, false));
        // The results follow a depth-first walk in child order, which places the nested button
        // between the two text views.
        assertEquals(List.of(first, button, last), WebViewHooks.findChildViews(root, TextView.class, false, null));
        // The button is a TextView, but its id 4 is not in the list, so it does not match.
        assertFalse(WebViewHooks.matchesView(button, TextView.class, null, List.of(2, 5)));

        // With both flags false, only frame 3 is returned. Setting the fifth flag also returns the
        // nested frame 6, and setting the fourth flag as well brings the result back to frame 3
        // alone.
        assertEquals(List.of(frame), WebViewHooks.collectChildViews(root, FrameLayout.class, null, false, false, null));
        assertEquals(List.of(frame, inner), WebViewHooks.collectChildViews(root, FrameLayout.class, null, false, true, null));
        assertEquals(List.of(frame), WebViewHooks.collectChildViews(root, FrameLayout.class, null, true, true, null));
    }
}
