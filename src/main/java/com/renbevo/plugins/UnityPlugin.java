/*
 * Base class whose lifecycle hooks do nothing except onCreate, which stores the activity and Unity
 * player for subclasses.
 */
package com.renbevo.plugins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.unity3d.player.UnityPlayer;

/**
 * Base of the game's plug-ins: MainActivity hands each one the activity and its Unity player, and
 * forwards the activity's callbacks to it.
 */
public abstract class UnityPlugin {
    /**
     * Neither final nor static, so each subclass can set its own tag.
     */
    protected String TAG = "UnityPlugin";
    protected Activity unityActivity;
    protected UnityPlayer unityPlayer;

    public void onCreate(Activity unityActivity, UnityPlayer unityPlayer) {
        this.unityActivity = unityActivity;
        this.unityPlayer = unityPlayer;
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onClick(View v) {
    }

    /**
     * Requires onCreate to have run first; before that unityActivity is null and this throws
     * NullPointerException.
     */
    protected Context getRootContext() {
        return unityActivity.getApplicationContext();
    }
}
