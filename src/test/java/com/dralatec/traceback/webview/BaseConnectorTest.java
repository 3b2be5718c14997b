/*
 * Checks BaseConnector against a scripted agent that returns a preset value at once and captures
 * each listener, so a test can push a fetched script whenever it chooses. Every JS call and
 * listener callback appends a string to calls, and each test compares that list with the expected
 * order. The cases cover the default versus the fetched webview script, ignoring empty or null
 * scripts, routing callJs through the latest utils context, and shutdown reaching every listener
 * on each call.
 */
package com.dralatec.traceback.webview;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.dralatec.traceback.ConnectorAdListener;
import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.JsCallback;
import com.dralatec.traceback.JsContext;
import com.dralatec.traceback.OnValueReceivedListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseConnectorTest {
    /**
     * Shared log written by the agent's JS contexts and by every Listener; JUnit builds a fresh
     * test instance per method, so the log starts empty in each test.
     */
    private final List<String> calls = new ArrayList<String>();

    /** The SDK's agent: it knows a script now and fetches another later. */
    private class Agent implements IAgent {
        /**
         * Null until a test sets it, which makes the connector fall back to the default script
         * passed to load.
         */
        String current;
        /**
         * Only the most recent listener handed over is kept; tests call it directly to simulate a
         * fetch.
         */
        OnValueReceivedListener webViewListener;
        OnValueReceivedListener utilsListener;

        @Override
        public String getWebViewJs(String moduleKey, String bundleKey, OnValueReceivedListener listener) {
            webViewListener = listener;
            return current;
        }

        @Override
        public String getUtilsJs(String moduleKey, String bundleKey, OnValueReceivedListener listener) {
            utilsListener = listener;
            return current;
        }

        @Override
        public JsContext createJsContext(final String utilsJs) {
            return new JsContext() {
                @Override
                public void callFunction(JsCallback jsCallback, String funcName, Object... args) {
                    // Records the script, the function and the args, e.g. utils:f[] for a call
                    // with no args, so tests can see which context ran the call.
                    calls.add(utilsJs + ":" + funcName + Arrays.toString(args));
                }
            };
        }
    }

    private static class Connector extends BaseConnector {
        Connector(Context context, IAgent agent) {
            super(context, agent);
        }
    }

    private class Listener implements ConnectorAdListener {
        private final String name;

        Listener(String name) {
            this.name = name;
        }

        @Override
        public void setupListeners() {
            calls.add(name + ".setup");
        }

        @Override
        public void unregisterFromAllEvents() {
            calls.add(name + ".unregister");
        }

        @Override
        public void destroy() {
            calls.add(name + ".destroy");
        }
    }

    private final Agent agent = new Agent();
    private final Connector connector = new Connector(RuntimeEnvironment.getApplication(), agent);

    @Test
    public void webViewScriptIsTheDefaultUntilTheFetchedOneArrives() {
        connector.addAdListener(new Listener("a"));
        connector.addAdListener(new Listener("b"));
        connector.loadWebViewJs("default();", "module", "bundle");
        assertEquals("default();", connector.getLoadedWebViewJs());
        // Loading alone calls no listener.
        assertEquals(List.of(), calls);

        agent.webViewListener.onValueReceived("module", "fetched();");
        assertEquals("fetched();", connector.getLoadedWebViewJs());
        // The fetch calls setupListeners on each listener, in the order they were added.
        assertEquals(List.of("a.setup", "b.setup"), calls);
    }

    @Test
    public void emptyScriptsAreIgnored() {
        agent.current = "known();";
        connector.loadWebViewJs("default();", "module", "bundle");
        assertEquals("known();", connector.getLoadedWebViewJs());
        // Neither an empty nor a null script replaces the one already known.
        agent.webViewListener.onValueReceived("module", "");
        agent.webViewListener.onValueReceived("module", null);
        assertEquals("known();", connector.getLoadedWebViewJs());

        // With the agent answering null, the connector uses the default utils script passed to
        // load.
        agent.current = null;
        connector.loadUtilsJs("utils", "module", "bundle");
        agent.utilsListener.onValueReceived("module", "");
        // A null callback is fine here because this test context never calls it back.
        connector.callJs(null, "f");
        // The recorded call shows that the default utils script survived the empty fetch.
        assertEquals(List.of("utils:f[]"), calls);
    }

    @Test
    public void callJsGoesThroughTheLatestUtilsContext() {
        connector.loadUtilsJs("utils-default", "module", "bundle");
        connector.callJs(null, "track", "view", 3);
        agent.utilsListener.onValueReceived("module", "utils-fetched");
        connector.callJs(null, "track", "click");
        // The first call ran in the default context and the second in the fetched one; args are
        // recorded as a list such as [view, 3].
        assertEquals(List.of("utils-default:track[view, 3]", "utils-fetched:track[click]"), calls);
    }

    @Test
    public void shutdownReachesEveryListenerEachTime() {
        connector.addAdListener(new Listener("a"));
        connector.addAdListener(new Listener("b"));
        connector.shutdown();
        connector.shutdown();
        // Each listener gets unregister then destroy before the next listener starts, and the
        // second shutdown repeats the whole sequence.
        List<String> once = List.of("a.unregister", "a.destroy", "b.unregister", "b.destroy");
        List<String> twice = new ArrayList<String>(once);
        twice.addAll(once);
        assertEquals(twice, calls);
    }
}
