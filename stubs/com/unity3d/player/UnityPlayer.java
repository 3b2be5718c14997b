/*
 * Stand-in for Unity's player view (com.unity3d.player.UnityPlayer): the engine is not here, so
 * the player is an empty FrameLayout that plug-ins lay their views over, and UnitySendMessage
 * writes the message that the game's scripts would get to the Android log. See README.md.
 */
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public static final String TAG = "UnityPlayer";

    public UnityPlayer(Context context) {
        super(context);
    }

    public View getView() {
        return this;
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, gameObject + "." + method + "(" + message + ")");
    }
}
