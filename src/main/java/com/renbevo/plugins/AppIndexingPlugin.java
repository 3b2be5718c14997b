/*
 * Reports the app's screen to Google App Indexing while the Unity activity is visible. onCreate
 * builds a GoogleApiClient with the App Index API. onStart connects it and starts a view action
 * that pairs the web URL with the app URI. onStop ends that same action and then disconnects.
 * onCreate must run before onStart or onStop, because both use the client it builds.
 */
package com.renbevo.plugins;

import android.app.Activity;
import android.net.Uri;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.unity3d.player.UnityPlayer;

public class AppIndexingPlugin extends UnityPlugin {
    // static definitions
    private static AppIndexingPlugin instance;

    // constants
    static final Uri APP_URI = Uri.parse("android-app://com.renbevo.heaven.bingo/game/bingo.example");
    static final Uri WEB_URL = Uri.parse("http://bingo.example/app");

    private String title = "Bingo Heaven";

    private GoogleApiClient mClient;

    private AppIndexingPlugin() {
        TAG = "AppIndexingPlugin";
    }

    public static AppIndexingPlugin instance() {
        if (instance == null)
            instance = new AppIndexingPlugin();
        return instance;
    }

    @Override
    public void onCreate(Activity unityActivity, UnityPlayer unityPlayer) {
        super.onCreate(unityActivity, unityPlayer);

        mClient = new GoogleApiClient.Builder(unityActivity.getApplicationContext()).addApi(AppIndex.APP_INDEX_API).build();
    }

    @Override
    public void onStart() {
        super.onStart();
        mClient.connect();

        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                title,
                WEB_URL,
                APP_URI
        );

        AppIndex.AppIndexApi.start(mClient, viewAction);
    }

    @Override
    public void onStop() {
        // The action is rebuilt with the same title and URIs as in onStart, so end refers to the
        // view that start opened.
        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                title,
                WEB_URL,
                APP_URI
        );
        // The action is ended before disconnect, so the client still exists when the call goes
        // through.
        AppIndex.AppIndexApi.end(mClient, viewAction);
        // Disconnect from API
        mClient.disconnect();

        super.onStop();
    }
}
