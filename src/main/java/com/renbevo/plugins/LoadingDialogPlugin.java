/*
 * Overlays a loading screen on the Unity view, with an optional animation and a button that earns
 * credits per tap. The earned total is stored in SharedPreferences, and once it passes
 * limitOfCredits the button locks for eight hours. onCreate reads the stored total and lock time,
 * adds the layout, positions the tap button, and shows either the session count or the time left
 * on the lock. Taps go through onClick to addCredits, which either adds credits or, past the
 * limit, resets the stored total, stamps the lock time and shows the countdown. getTaps marks the
 * credits claimed, and hide removes the overlay; after either one, further taps earn nothing.
 */
package com.renbevo.plugins;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prime31.InAppBilling.R;
import com.unity3d.player.UnityPlayer;

import java.text.DecimalFormat;
import java.util.Calendar;

public class LoadingDialogPlugin extends UnityPlugin {
    // static definitions
    private static LoadingDialogPlugin instance;
    AnimationDrawable animacion;
    private String gameObjectName = "NativeCallbacks";
    /**
     * These are credits earned in this session and returned by getTaps, not a count of taps: each
     * tap adds credits, which is 2.
     */
    private int userTaps = 0;
    /**
     * This is the running total kept across sessions in preferences, and it is the value compared
     * against limitOfCredits.
     */
    private int creditsFromTaps = 0;
    /**
     * This is the lock start time in epoch milliseconds, set by isLocked and used to compute the
     * countdown in onCreate.
     */
    private long millis = 0;
    private TextView rewardTextView;
    private TextView rewardTextShadow;
    private boolean hidden = false; // get no taps if being hidden
    private boolean claimed = false; // disable the button once the taps have been claimed
    private boolean tapLocked = false; // to lock the button

    private int credits = 2; // credits added per tap
    /**
     * The lock starts on the first tap after the total exceeds 680. Starting from 0 at 2 per tap,
     * tap 341 brings the total to 682, and tap 342 locks the button.
     */
    private int limitOfCredits = 680;

    public final String TAPS_PREFERENCES = "tap4CreditsPrefs";
    public final String NUM_OF_TAPS_KEY = "creditsFromTaps";
    public final String TIME_TAPS_LOCKED = "timeTapsLocked";
    private SharedPreferences sharedpreferences;

    /**
     * While this is true, shouldHide returns true, so onCreate hides the reward texts and the tap
     * button.
     */
    private boolean hideForThisGame = true;
    private boolean hideLoadingAnimation = false;

    /**
     * The padding values are in dp and are converted to pixels in onCreate. Any value other than 0
     * aligns the button to the right.
     */
    private int tapButtonAlign = 0; //0:left, 1:right
    private int tapPaddingSide = 20;
    private int tapPaddingButton = 44;

    private LoadingDialogPlugin() {
        TAG = "LoadingDialog";
    }

    public static LoadingDialogPlugin instance() {
        if (instance == null)
            instance = new LoadingDialogPlugin();
        return instance;
    }

    @Override
    public void onCreate(Activity unityActivity, UnityPlayer unityPlayer) {
        super.onCreate(unityActivity, unityPlayer);


        //shared prefs
        sharedpreferences = getRootContext().getSharedPreferences(TAPS_PREFERENCES, Context.MODE_PRIVATE);
        creditsFromTaps = sharedpreferences.getInt(NUM_OF_TAPS_KEY, 0);
        // The preferences must be loaded first, because isLocked reads the lock time from them.
        tapLocked = isLocked();


        final View loadingDialogView = unityActivity.getLayoutInflater().inflate(R.layout.activity_main, null);
        loadingDialogView.setTag("loadingDialogView");

        unityActivity.runOnUiThread(new Runnable() {
            public void run() {
                unityPlayer.addView(loadingDialogView);
            }
        });

        ImageView img=(ImageView) unityActivity.findViewById(com.renbevo.heaven.bingo.R.id.imageView);

        if(!hideLoadingAnimation){
            // The image's drawable must be an AnimationDrawable for this cast to work. Starting it
            // through post runs it on the UI thread.
            animacion=(AnimationDrawable) img.getDrawable();
            img.post(new Runnable() {
                public void run() {
                    animacion.start();
                }
            });
        }else{
            img.setVisibility(View.INVISIBLE);
        }

        TextView helpTextView = (TextView) unityActivity.findViewById(com.renbevo.heaven.bingo.R.id.helpTextView);
        // This makes the links in the help text respond to clicks.
        helpTextView.setMovementMethod(LinkMovementMethod.getInstance());

        rewardTextView = (TextView) unityActivity.findViewById(com.renbevo.heaven.bingo.R.id.rewardText);
        rewardTextShadow = (TextView) unityActivity.findViewById(com.renbevo.heaven.bingo.R.id.rewardTextShadow);

        // This string is a format pattern that takes the credit count, filled in through
        // String.format.
        String tap = unityActivity.getResources().getString(com.renbevo.heaven.bingo.R.string.loading_credits);

        // BINGO HEAVEN: REPOSITIONING tapCreditsLayout, relative to the bottom part of the screen:
        RelativeLayout tapButtonLayout = (RelativeLayout) unityActivity.findViewById(com.renbevo.heaven.bingo.R.id.tapCreditsLayout);

        //from dp to px:
        final float scale = unityActivity.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel. At density 2.0, 20dp becomes 40px and 44dp
        // becomes (int)88.5, which is 88px.
        int pixelSide = (int) (tapPaddingSide * scale + 0.5f);
        int pixelBottom = (int) (tapPaddingButton * scale + 0.5f);

        //params.width / params.height values are defined programmatically:
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Only the side the button is aligned to gets the side margin. The bottom margin applies
        // in both cases.
        params.setMargins((tapButtonAlign == 0 ? pixelSide : 0), 0, (tapButtonAlign == 0 ? 0 : pixelSide), pixelBottom);

        if(tapButtonAlign == 0){
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);  //left
        }else{
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);   //right
        }

        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        tapButtonLayout.setLayoutParams(params);



        final Button tapButton = (Button) unityActivity.findViewById(com.renbevo.heaven.bingo.R.id.tap);

        if(tapLocked) {
            tapButton.setVisibility(View.INVISIBLE);
            DecimalFormat tFormat = new DecimalFormat("00");

            // The time left is the lock start plus eight hours, minus now. For 3,725,000 ms left,
            // seconds is 3725 % 60 = 5, minutes is 62 % 60 = 2 and hours is 1, which shows
            // "1:02:05".
            long millisTotal = millis + 1000 * 60 * 60 * 8; // millis + 8 hours
            long timeToWait = millisTotal - Calendar.getInstance().getTimeInMillis();

            long seconds = (timeToWait / 1000) % 60;
            long minutes = (timeToWait / (1000 * 60)) % 60;
            long hours = timeToWait / (1000 * 60 * 60);

            setRewardText("All Tapped Out: " + "\nGet More in " + hours + ":" + tFormat.format(minutes) + ":" + tFormat.format(seconds) + " hrs");
        } else{
            setRewardText(String.format(tap, userTaps));
        }

        // Any exception from hiding these views is swallowed, so onCreate still completes.
        if(shouldHide()) {
            try{
                rewardTextView.setVisibility(View.INVISIBLE);
                rewardTextShadow.setVisibility(View.INVISIBLE);
                tapButton.setVisibility(View.INVISIBLE);
            }catch (Exception e){}
        }
    }

    private boolean shouldHide(){
        // On devices whose manufacturer is Amazon, the reward UI is hidden whatever
        // hideForThisGame holds.
        if(Build.MANUFACTURER.equals("Amazon")) return true;
        return hideForThisGame;
    }

    public void hide() {
        // The hidden flag makes repeat calls do nothing. It also blocks addCredits from then on.
        if(hidden) return;
        final View loadingDialogView = unityPlayer.getView().findViewWithTag("loadingDialogView");
        unityActivity.runOnUiThread(new Runnable() {
            public void run() {
                unityPlayer.removeView(loadingDialogView);
            }
        });
        hidden = true;
    }

    public String getTaps() {
        // After this, addCredits returns early. The result is userTaps as a decimal string, for
        // example "6" after three taps.
        claimed = true;

        unityActivity.runOnUiThread(new Runnable() {
            public void run() {
                final Button tapButton = (Button) unityActivity.findViewById(com.renbevo.heaven.bingo.R.id.tap);
                if (tapButton != null)
                    tapButton.setVisibility(View.INVISIBLE);
            }
        });
        return userTaps + "";
    }

    public void addCredits(){
        if (hidden || claimed) return;

        String tap = unityActivity.getResources().getString(com.renbevo.heaven.bingo.R.string.loading_credits);

        SharedPreferences.Editor editor = sharedpreferences.edit();

        // The check uses the total from before this tap, so the tap that crosses the limit still
        // earns credits.
        if(creditsFromTaps > limitOfCredits){
            final Button tapButton = (Button) unityActivity.findViewById(com.renbevo.heaven.bingo.R.id.tap);
            tapButton.setVisibility(View.INVISIBLE);

            // The stored total is reset and the lock time is saved as a millisecond string, which
            // is the format isLocked parses.
            editor.putInt(NUM_OF_TAPS_KEY, 0);
            editor.putString(TIME_TAPS_LOCKED, "" + Calendar.getInstance().getTimeInMillis());

            editor.commit();

            tapLocked = true;

            DecimalFormat tFormat = new DecimalFormat("00");

            // Both clock reads are almost equal, so the wait comes to about eight hours. It shows
            // "8:00:00", or "7:59:59" if a millisecond passes between the reads.
            long millisTotal = Calendar.getInstance().getTimeInMillis() + 1000 * 60 * 60 * 8; // millis + 8 hours
            long timeToWait = millisTotal - Calendar.getInstance().getTimeInMillis();

            long seconds = (timeToWait / 1000) % 60;
            long minutes = (timeToWait / (1000 * 60)) % 60;
            long hours   = timeToWait / (1000 * 60 * 60);
            setRewardText("All Tapped Out: " + "\nGet More in " + hours + ":" + tFormat.format(minutes) + ":" + tFormat.format(seconds) + " hrs");
        }else{
            userTaps += credits;
            saveTapCredits(editor);
            setRewardText(String.format(tap, userTaps));
        }
    }

    private void saveTapCredits(SharedPreferences.Editor editor) {
        // The stored total grows by the same credits as userTaps. commit writes to storage
        // synchronously before returning.
        creditsFromTaps += credits;
        editor.putInt(NUM_OF_TAPS_KEY, creditsFromTaps);
        editor.commit();
    }

    public boolean isLocked() {
        boolean locked = false;
        String timeLocked = sharedpreferences.getString(TIME_TAPS_LOCKED, null);
        if(timeLocked != null){
            // seconds elapsed since the taps were locked
            long currentTime = (Calendar.getInstance().getTimeInMillis() - Long.parseLong(timeLocked)) / 1000;
            // taps stay locked for this amount of time
            long timeToLockSeconds = 60 * 60 * 8; //In seconds
            // The lock ends once 28,800 seconds have passed since the stored time.
            if(currentTime < timeToLockSeconds){
                millis = Long.parseLong(timeLocked);
                locked = true;
            }
        }
        return locked;
    }

    private void setRewardText(String text) {
        // The shadow copy gets the same text, so the two layers stay aligned.
        rewardTextView.setText(text);
        rewardTextShadow.setText(text);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case com.renbevo.heaven.bingo.R.id.tap:
                // Only the tap button is handled here, and only while it is not locked.
                if(!tapLocked) addCredits();
                break;
        }
    }
}
