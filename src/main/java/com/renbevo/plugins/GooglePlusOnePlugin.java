/*
 * Shows a +1 overlay on top of the Unity view and reports the user's choice to the Unity object
 * named by gameObjectName. show inflates and tags the layout, adds it on the UI thread, and wires
 * the cancel and +1 buttons. Each button path sends ClickedGooglePlusOne or CanceledGooglePlusOne
 * and then calls hide, which finds the overlay by its tag and removes it. When the +1 button hands
 * back an intent, that activity is started with request code 5573. onActivityResult then turns its
 * result code into one of the same two messages.
 */
package com.renbevo.plugins;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.plus.PlusOneButton;
import com.renbevo.heaven.bingo.R;
import com.unity3d.player.UnityPlayer;

public class GooglePlusOnePlugin extends UnityPlugin {
    // static definitions
    private static GooglePlusOnePlugin instance;
    private String gameObjectName = "RatingsFlow";

    private GooglePlusOnePlugin() {
        TAG = "GooglePlusOnePlugin";
    }

    public static GooglePlusOnePlugin instance() {
        if (instance == null)
            instance = new GooglePlusOnePlugin();
        return instance;
    }

    public void show(final String plusUrl) {
        Log.i(TAG, "show(" + plusUrl + ")");
        final View googlePlusOneView = unityActivity.getLayoutInflater().inflate(R.layout.google_plus_one, null);
        // hide finds the overlay only through this tag, so the two strings must stay equal.
        googlePlusOneView.setTag("googlePlusOneView");

        unityActivity.runOnUiThread(new Runnable() {
            public void run() {
                unityPlayer.addView(googlePlusOneView);

                // The buttons are looked up on the activity inside the runnable, after addView, so
                // their views are already part of the hierarchy.
                Button mCancelPlusOneButton = (Button) unityActivity.findViewById(R.id.cancelPlusOneButton);
                mCancelPlusOneButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i(TAG, v.getId() + "!");
                        UnityPlayer.UnitySendMessage(gameObjectName, "CanceledGooglePlusOne", "");
                        hide();
                    }
                });

                PlusOneButton mPlusOneButton = (PlusOneButton) unityActivity.findViewById(R.id.plus_one_button);

                String plusUrlSub = plusUrl.replace("market://", "https://market.android.com/");

                Log.i(TAG, plusUrl + " expanded to " + plusUrlSub);

                mPlusOneButton.initialize(plusUrlSub, 0);

                mPlusOneButton.setOnPlusOneClickListener(new PlusOneButton.OnPlusOneClickListener() {
                    @Override
                    public void onPlusOneClick(Intent intent) {
                        Log.i(TAG, "onPlusOneClick!!!");
                        // The user clicked the button and no dialog is needed.
                        if (intent == null)  {
                            UnityPlayer.UnitySendMessage(gameObjectName, "ClickedGooglePlusOne", "");
                            hide();
                        } else {
                            // 5573 must match the request code checked in onActivityResult, or the
                            // outcome is never reported. The overlay is hidden right away,
                            // whatever the result turns out to be.
                            unityActivity.startActivityForResult(intent, 5573);
                            hide();
                        }
                    }
                });
            }
        });
    }

    public void hide() {
        // The view is looked up on the calling thread, and only the removal is posted to the UI
        // thread.
        final View googlePlusOneView = unityPlayer.getView().findViewWithTag("googlePlusOneView");
        unityActivity.runOnUiThread(new Runnable() {
            public void run() {
                unityPlayer.removeView(googlePlusOneView);
            }
        });
    }

    // Called when the +1 activity started from show() returns.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult!!!");
        // The +1 counts only when that activity returns RESULT_OK; else the user cancelled it.
        if(requestCode == 5573) {
            UnityPlayer.UnitySendMessage(gameObjectName, resultCode == Activity.RESULT_OK ? "ClickedGooglePlusOne" : "CanceledGooglePlusOne", "");
        }
    }
}
