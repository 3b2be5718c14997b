/*
 * Extends Unity's player activity and fans each lifecycle callback, activity result and tap out to
 * three plug-ins in a fixed order: loading dialog, app indexing, +1. Plug-ins receive the activity
 * and its Unity player in onCreate after the super call, start after the activity starts and stop
 * before it does.
 */
package com.renbevo.plugins;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's launcher activity: it starts the plug-ins and forwards its callbacks to them.
 */
public class MainActivity extends UnityPlayerActivity {
    /**
     * Built when the activity object is constructed, before onCreate, from each plug-in's
     * instance().
     */
    private final UnityPlugin[] plugins = {
            LoadingDialogPlugin.instance(), AppIndexingPlugin.instance(), GooglePlusOnePlugin.instance()};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super runs first so the inherited mUnityPlayer is set up before the plug-ins receive it.
        super.onCreate(savedInstanceState);
        for (UnityPlugin plugin : plugins) {
            plugin.onCreate(this, mUnityPlayer);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (UnityPlugin plugin : plugins) {
            plugin.onStart();
        }
    }

    @Override
    protected void onStop() {
        // Plug-ins stop before super.onStop, the mirror of onStart, where they start after it.
        for (UnityPlugin plugin : plugins) {
            plugin.onStop();
        }
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (UnityPlugin plugin : plugins) {
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The tap button's android:onClick.
     */
    public void onClick(View v) {
        for (UnityPlugin plugin : plugins) {
            plugin.onClick(v);
        }
    }
}
