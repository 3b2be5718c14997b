/*
 * Stand-in for Google Play services' client (com.google.android.gms.common.api.GoogleApiClient),
 * which no registry serves: there is no service to reach, so connecting only marks it connected.
 * See README.md.
 */
package com.google.android.gms.common.api;

import android.content.Context;

public final class GoogleApiClient {
    private boolean connected;

    public void connect() {
        // Connected at once here; the real client connects asynchronously and may fail.
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public static final class Builder {
        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
