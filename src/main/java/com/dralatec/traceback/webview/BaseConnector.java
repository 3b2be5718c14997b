/*
 * Base for connectors that holds a context, an agent, ad listeners and two pieces of script state:
 * a webview script string and a JsContext built from a utils script. Each load method first
 * installs a default, then asks the agent for a replacement that can arrive both as a direct
 * return value and later through a callback. Empty values are skipped, so a stored script is only
 * ever replaced by a non-empty one.
 */
package com.dralatec.traceback.webview;

import android.content.Context;
import android.text.TextUtils;

import com.dralatec.traceback.ConnectorAdListener;
import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.IDralatecConnector;
import com.dralatec.traceback.JsCallback;
import com.dralatec.traceback.JsContext;
import com.dralatec.traceback.OnValueReceivedListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseConnector implements IDralatecConnector {

    private List<ConnectorAdListener> listeners;

    private Context context;
    private IAgent agent;

    private String webViewJs;
    private JsContext jsContext;

    protected BaseConnector(Context context, IAgent agent) {
        // Holding the application context keeps the connector from retaining a shorter-lived
        // context passed in by the caller.
        this.context = context.getApplicationContext();
        this.agent = agent;
        listeners = new ArrayList<ConnectorAdListener>();
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public IAgent getAgent() {
        return agent;
    }

    @Override
    public void addAdListener(ConnectorAdListener connectorAdListener) {
        listeners.add(connectorAdListener);
    }

    @Override
    public void loadWebViewJs(String defModule, String moduleKey, String bundleKey) {
        setWebViewJs(defModule);
        final BaseConnector connector = this;
        // The agent's direct return value is applied at once; only a value delivered later through
        // the callback also makes each registered listener run setupListeners.
        setWebViewJs(getAgent().getWebViewJs(moduleKey, bundleKey, new OnValueReceivedListener() {
            @Override
            public final void onValueReceived(String key, String value) {
                connector.setWebViewJs(value);
                for (ConnectorAdListener l : connector.listeners) {
                    l.setupListeners();
                }
            }
        }));
    }

    protected final synchronized String getLoadedWebViewJs() {
        return webViewJs;
    }

    @Override
    public void loadUtilsJs(String defModule, String moduleKey, String bundleKey) {
        initJsContext(defModule);
        final BaseConnector connector = this;
        initJsContext(getAgent().getUtilsJs(moduleKey, bundleKey, new OnValueReceivedListener() {
            @Override
            public final void onValueReceived(String key, String value) {
                connector.initJsContext(value);
            }
        }));
    }

    protected final void callJs(JsCallback jsCallback, String funcName, Object... args) {
        // Requires a non-empty utils script to have been loaded first, because until then
        // getJsContext returns null.
        getJsContext().callFunction(jsCallback, funcName, args);
    }

    private synchronized JsContext getJsContext() {
        return jsContext;
    }

    @Override
    public void shutdown() {
        // Listeners stay in the list after shutdown, so a second call reaches them again.
        for (ConnectorAdListener l : listeners) {
            l.unregisterFromAllEvents();
            l.destroy();
        }
    }

    private synchronized void setWebViewJs(String js) {
        if (!TextUtils.isEmpty(js)) {
            webViewJs = js;
        }
    }

    private synchronized void initJsContext(String utilsJs) {
        if (!TextUtils.isEmpty(utilsJs)) {
            // Each non-empty script builds a fresh JsContext that replaces the previous one.
            jsContext = getAgent().createJsContext(utilsJs);
        }
    }

}
