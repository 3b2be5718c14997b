/*
 * Stand-in for Google's app-indexing API (com.google.android.gms.appindexing.AppIndex), which no
 * registry serves: there is no index to report to, so start and end write the action and whether
 * the client is connected to the Android log. See README.md.
 */
package com.google.android.gms.appindexing;

import android.util.Log;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class AppIndex {
    public static final String TAG = "AppIndex";

    public static final Api APP_INDEX_API = new Api();

    public static final class AppIndexApi {
        public static void start(GoogleApiClient client, Action action) {
            // Only logs here; Google's API reports the action to the index and returns a
            // PendingResult.
            Log.i(TAG, "start " + action + " connected=" + client.isConnected());
        }

        public static void end(GoogleApiClient client, Action action) {
            Log.i(TAG, "end " + action + " connected=" + client.isConnected());
        }
    }
}
