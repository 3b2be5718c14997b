/*
 * Runs the tracing library end to end once under Robolectric, printing what each step returns or
 * sends instead of asserting anything. A fake agent hands out a script at once and posts a fetched
 * one 100 ms later on the main looper, so the example advances that looper by hand before reading
 * the connector again. Each block builds its own objects: connector scripts and JS calls, event
 * dispatch with trace logging, JSON helpers, the key-value store, WebView client lookups, media
 * listener chains and a permission check. The blocks share only the activity, the main handler and
 * standard output.
 */
package com.dralatec.traceback.webview;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dralatec.traceback.ConnectorAdListener;
import com.dralatec.traceback.EventExpander;
import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.JsCallback;
import com.dralatec.traceback.JsContext;
import com.dralatec.traceback.OnValueReceivedListener;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * The tracing library's caller, run once under Robolectric: it creates the library's classes as
 * the rest of its SDK would and prints what each call returned or sent. It is run by name
 * (README), not as a test.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {
    /**
     * Bound to the main looper, so the delayed fetch results arrive only when the example runs
     * that looper.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    /** The SDK's agent: it knows a script now and reports a fetched one a moment later. */
    private class Agent implements IAgent {
        /**
         * Returns the now value at once and posts the fetched value to the listener after 100 ms;
         * posted work runs only when the main looper is advanced, which run does with idleFor(200
         * ms).
         */
        private String later(final String key, final String now, final String fetched, final OnValueReceivedListener listener) {
            main.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.onValueReceived(key, fetched);
                }
            }, 100);
            return now;
        }

        @Override
        public String getWebViewJs(String moduleKey, String bundleKey, OnValueReceivedListener listener) {
            return later(moduleKey, "/* cached webview script */", "/* fetched webview script */", listener);
        }

        @Override
        public String getUtilsJs(String moduleKey, String bundleKey, OnValueReceivedListener listener) {
            return later(moduleKey, "/* cached utils */", "/* fetched utils */", listener);
        }

        /**
         * The context ignores args and answers synchronously through onResult, naming the function
         * and the utils script it was built with, so the printed result shows which utils script
         * the connector used for that call.
         */
        @Override
        public JsContext createJsContext(final String utilsJs) {
            return new JsContext() {
                @Override
                public void callFunction(JsCallback jsCallback, String funcName, Object... args) {
                    jsCallback.onResult(funcName + " ran in " + utilsJs);
                }
            };
        }
    }

    /**
     * Subclass so the example can build a connector and reach callJs from track.
     */
    private static class Connector extends BaseConnector {
        Connector(Context context, IAgent agent) {
            super(context, agent);
        }

        /**
         * Calls the JS function track with one argument and prints whatever the context reports
         * back, result or error.
         */
        void track(String what) {
            callJs(new JsCallback() {
                @Override
                public void onResult(String result) {
                    System.out.println("callJs result: " + result);
                }

                @Override
                public void onError(String error) {
                    System.out.println("callJs error: " + error);
                }
            }, "track", what);
        }
    }

    /**
     * Runs everything already due on the main looper, without moving the clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() throws Exception {
        // setup drives the activity through create, start and resume, so it can serve as the
        // Context for every block.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // L1: connector scripts
        Connector connector = new Connector(activity, new Agent());
        // These hooks only print; going by BaseConnectorTest, setupListeners fires when the
        // fetched webview script arrives, and shutdown calls unregisterFromAllEvents then destroy.
        connector.addAdListener(new ConnectorAdListener() {
            @Override
            public void setupListeners() {
                System.out.println("ad listener: setupListeners");
            }

            @Override
            public void unregisterFromAllEvents() {
                System.out.println("ad listener: unregisterFromAllEvents");
            }

            @Override
            public void destroy() {
                System.out.println("ad listener: destroy");
            }
        });
        // Each load asks the agent for the script under its module key; the first argument is the
        // fallback used when the agent has none yet.
        connector.loadWebViewJs("/* default webview script */", "webview", "bundle");
        connector.loadUtilsJs("/* default utils */", "utils", "bundle");
        System.out.println("webview script now: " + connector.getLoadedWebViewJs());
        connector.track("open");
        // Advancing 200 ms passes both 100 ms delays, so the fetched webview and utils scripts are
        // both delivered here, in posting order.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        System.out.println("webview script after fetch: " + connector.getLoadedWebViewJs());
        connector.track("click");
        // Shutting down triggers the listener's unregister and destroy prints.
        connector.shutdown();

        // L2 and L3: events and trace logging
        EventDispatcher dispatcher = new EventDispatcher(new EventSender() {
            @Override
            public void sendEvent(String eventName, JSONObject eventData, JSONObject params, boolean immediate) {
                System.out.println("sender got event " + eventName + " " + eventData + " params " + params);
            }

            @Override
            public void sendLog(String tag, String message, String funcName, String ex, JSONObject metadata, boolean onlyMetadata) {
                // Only the part of ex before its first line break is printed.
                System.out.println("sender got log [" + tag + "] " + message + " / " + ex.split("\n")[0]);
            }
        }, new ConnectorHub() {
            @Override
            public Handler getConnectorHandler() {
                // Gives the dispatcher the main handler, so anything it posts there runs only when
                // the main looper is idled below.
                return main;
            }
        });
        TraceLogger.setListener(dispatcher);
        // The exception is only constructed, never thrown, and is passed in as the cause of the
        // logged error.
        TraceLogger.logError("AdLoader", "ad failed to load", new IllegalStateException("no fill"), false);
        // The expander adds the same two keys to every event, one of them the broadcast flag under
        // EventKeys.BROADCAST_PARAM.
        dispatcher.addExpander(new EventExpander() {
            @Override
            public JSONObject getDataToExpand(JSONObject eventData) {
                JSONObject extra = new JSONObject();
                try {
                    extra.put("screen", "lobby").put(EventKeys.BROADCAST_PARAM, true);
                } catch (Exception e) {
                    // JSONObject.put declares the checked JSONException, so it is rethrown
                    // unchecked from inside the interface method.
                    throw new IllegalStateException(e);
                }
                return extra;
            }
        });
        dispatcher.expandAndSend("impression", new JSONObject("{\"ad\":\"banner\"}"));
        // Lets any work the dispatcher posted to the main handler run before the next block.
        idle();

        // L4: JSON helpers
        JSONObject event = new JSONObject("{\"ad\":\"banner\",\"sizes\":[\"320x50\",\"728x90\"],\"" + BroadcastActions.MARKER_KEY + "\":1}");
        // The event carries a key named BroadcastActions.MARKER_KEY, so the printed copy can be
        // compared against the three original keys.
        System.out.println("copyJson without marker: " + JsonUtils.copyJson(event, true));
        // Merging into a deep copy leaves event untouched, whatever merge does to its first
        // argument.
        System.out.println("merge: " + JsonUtils.merge(JsonUtils.deepCopy(event), new JSONObject("{\"clicks\":2}")));
        System.out.println("getStringList sizes: " + JsonUtils.getStringList(event, "sizes", null));
        System.out.println("toStringMap: " + JsonUtils.toStringMap(new JSONObject("{\"a\":1,\"b\":\"two\"}")));

        // L5: key-value store
        KeevaStore store = new KeevaStore(activity, "public-key", "private-key");
        // Two keys start with events_ and one with logs_, so the events_% queries can be told
        // apart from logs_1.
        store.putValue("events_1", "{\"id\":1}");
        store.putValue("events_2", "{\"id\":2}");
        store.putValue("logs_1", "{\"id\":3}");
        // queryMapWithLimit with a limit of 1 prints a single key set, which shows the cap being
        // applied.
        System.out.println("store: " + store.countEntries("events_%") + " events " + store.queryMap("events_%")
                + ", one of them " + store.queryMapWithLimit("events_%", 1).keySet());
        // The second print shows the events_% map after the removal, and reads logs_1 back by its
        // exact key.
        store.removeValue("events_1");
        System.out.println("store after removing events_1: " + store.queryMap("events_%") + ", logs_1 = " + store.getValue("logs_1"));

        // L6: WebView client hooks
        WebView webView = new WebView(activity);
        // Plain clients are set so that the lookups below can be checked by identity against them.
        WebViewClient client = new WebViewClient();
        WebChromeClient chromeClient = new WebChromeClient();
        webView.setWebViewClient(client);
        webView.setWebChromeClient(chromeClient);
        // No named paths, and a search depth of 2 for both the WebView lookup and the nested one.
        FetchResponse settings = new FetchResponse(Collections.<String>emptyList(), 2, Collections.<String>emptyList(), 2);
        // Comparing with == checks that the field found holds the very client object set above,
        // not an equal copy.
        System.out.println("hooked WebViewClient is the one set: "
                + (WebViewHooks.hookWebViewClient(webView, settings).getValue() == client));
        System.out.println("hooked WebChromeClient is the one set: "
                + (WebViewHooks.hookWebChromeClient(webView, settings).getValue() == chromeClient));

        // L8: listener chains, called as a MediaPlayer would
        MediaPlayer player = new MediaPlayer();
        // The secondary listener is passed first and the primary second; the printed order shows
        // which one the chain calls first.
        new ChainedCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                System.out.println("completion: secondary listener");
            }
        }, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                System.out.println("completion: primary listener");
            }
        }).onCompletion(player);
        // Calling onPrepared by hand stands in for a MediaPlayer that has finished preparing; no
        // data source is ever set.
        new PreparedListenerChain(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                System.out.println("prepared: first listener");
            }
        }, new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                System.out.println("prepared: second listener");
            }
        }).onPrepared(player);

        // L9
        System.out.println("has INTERNET permission: " + PackageInfoCollector.hasPermission(activity, Manifest.permission.INTERNET));
    }
}
