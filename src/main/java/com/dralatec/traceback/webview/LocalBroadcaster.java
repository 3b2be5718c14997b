/*
 * Process-wide singleton that sends broadcasts restricted to the app's own package.
 */
package com.dralatec.traceback.webview;

import android.content.Context;
import android.content.Intent;

/**
 * Sends broadcasts that only the app's own receivers get.
 */
public final class LocalBroadcaster {
    /**
     * Created once; later getInstance calls ignore their context argument.
     */
    private static LocalBroadcaster instance;

    private final Context context;

    private LocalBroadcaster(Context context) {
        this.context = context;
    }

    public static synchronized LocalBroadcaster getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so the singleton never holds on to the caller's
            // activity.
            instance = new LocalBroadcaster(context.getApplicationContext());
        }
        return instance;
    }

    public void sendBroadcast(Intent intent) {
        // Sends a copy, so the caller's intent keeps its package unset; setPackage limits delivery
        // to receivers in this app.
        context.sendBroadcast(new Intent(intent).setPackage(context.getPackageName()));
    }
}
