/*
 * Launches MainActivity under Robolectric and drives it through taps, the loading dialog, the +1
 * prompt and stop, printing what the screen and logs show after each step. Each step idles the
 * main looper, prints the reward text if that view exists, and then prints the new Unity and App
 * Indexing log lines. logsShown carries across steps, so each log line is printed only once.
 */
package com.renbevo.plugins;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.appindexing.AppIndex;
import com.renbevo.heaven.bingo.R;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/**
 * The game's start, run under Robolectric: it launches MainActivity as Unity's Android player
 * would, then makes the calls that the game's C# scripts make. It is run by name (README), not as
 * a test.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    private MainActivity activity;
    /**
     * Index in ShadowLog's list of the first entry not yet printed; ShadowLog keeps every entry,
     * so this value only grows.
     */
    private int logsShown;

    @Test
    public void play() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        step("launched");

        for (int i = 1; i <= 3; i++) {
            activity.findViewById(R.id.tap).performClick();
            step("tap " + i);
        }

        step("getTaps() returned " + LoadingDialogPlugin.instance().getTaps());
        activity.findViewById(R.id.tap).performClick();
        step("tap after getTaps");

        // Kept before hide, so the click below still reaches the button even if hiding takes it
        // out of the layout.
        View tapButton = activity.findViewById(R.id.tap);
        LoadingDialogPlugin.instance().hide();
        tapButton.performClick();
        // A non-null findViewById result means the tap button is still in the activity's view
        // tree.
        step("loading dialog hidden, still shown: " + (activity.findViewById(R.id.tap) != null)
                + "; after one more tap getTaps() returns " + LoadingDialogPlugin.instance().getTaps());

        GooglePlusOnePlugin.instance().show("market://details?id=com.renbevo.heaven.bingo");
        step("+1 prompt shown: " + (activity.findViewById(R.id.plus_one_button) != null));
        activity.findViewById(R.id.cancelPlusOneButton).performClick();
        step("cancel clicked; prompt still shown: " + (activity.findViewById(R.id.plus_one_button) != null));

        GooglePlusOnePlugin.instance().show("market://details?id=com.renbevo.heaven.bingo");
        activity.findViewById(R.id.plus_one_button).performClick();
        // The +1 click should start an activity for result; this reads it from the shadow without
        // launching anything, and a null here would throw on the next line.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        step("+1 clicked; started " + started.intent.getDataString() + " for request " + started.requestCode
                + "; prompt still shown: " + (activity.findViewById(R.id.plus_one_button) != null));
        // Feeds the result back as if the started activity had returned, which reaches
        // MainActivity.onActivityResult and from there every plug-in.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        step("+1 activity returned");

        // stop makes MainActivity tell the plug-ins before the player activity itself stops.
        controller.stop();
        step("stopped");
    }

    /** Prints the reward text, then what reached the game's scripts and the app index since the last step. */
    private void step(String what) {
        // Idles first, so posted work from clicks and messages to the scripts are finished before
        // anything is printed.
        shadowOf(Looper.getMainLooper()).idle();
        TextView reward = (TextView) activity.findViewById(R.id.rewardText);
        System.out.println("== " + what + (reward == null ? "" : " | reward text: " + reward.getText().toString().replace("\n", " ")));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        // Starts where the last step stopped, printing only entries added since then.
        for (; logsShown < logs.size(); logsShown++) {
            ShadowLog.LogItem item = logs.get(logsShown);
            // Other tags are skipped; only messages for the game's scripts and the app index are
            // shown.
            if (item.tag.equals(UnityPlayer.TAG) || item.tag.equals(AppIndex.TAG)) {
                System.out.println("   " + item.tag + ": " + item.msg);
            }
        }
    }
}
