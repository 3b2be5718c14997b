/*
 * Tests the tap-for-credits loading dialog that LoadingDialogPlugin shows over the player on
 * launch. Each tap adds two credits to this run's count, shown as "Tap for Credits: N", and to a
 * running total stored under "creditsFromTaps" in the "tap4CreditsPrefs" preferences. Once the
 * total is high enough, a tap instead locks taps for eight hours and stores the lock time in
 * milliseconds as a string under "timeTapsLocked". Tests seed these preferences before launch to
 * set up each case, and getTaps and hide both end tapping for the run.
 */
package com.renbevo.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renbevo.heaven.bingo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogPluginTest extends PluginTestBase {
    /**
     * One hour in milliseconds, used to backdate the stored lock time.
     */
    private static final long HOUR = 60 * 60 * 1000L;

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("tap4CreditsPrefs", Context.MODE_PRIVATE);
    }

    private String rewardText() {
        String text = ((TextView) activity.findViewById(R.id.rewardText)).getText().toString();
        // The reward text and its shadow copy must always show the same string.
        assertEquals(text, ((TextView) activity.findViewById(R.id.rewardTextShadow)).getText().toString());
        return text;
    }

    private void tap() {
        activity.findViewById(R.id.tap).performClick();
    }

    @Test
    public void startShowsTheLoadingDialogOverThePlayer() {
        launch();
        View dialog = activity.findViewById(R.id.tapCreditsLayout).getRootView().findViewWithTag("loadingDialogView");
        assertNotNull(dialog);
        assertTrue(((AnimationDrawable) ((ImageView) activity.findViewById(R.id.imageView)).getDrawable()).isRunning());
        assertEquals("Tap for Credits: 0", rewardText());

        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) activity.findViewById(R.id.tapCreditsLayout).getLayoutParams();
        float density = activity.getResources().getDisplayMetrics().density;
        // The tap controls sit 44dp above the bottom and 20dp from the left, rounded to pixels. At
        // density 2.0 that gives (int) 88.5 = 88 and (int) 40.5 = 40.
        assertEquals((int) (44 * density + 0.5f), params.bottomMargin);
        assertEquals((int) (20 * density + 0.5f), params.leftMargin);
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_LEFT]);

        // hideForThisGame is set, so the tap controls are hidden.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tap).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rewardText).getVisibility());
    }

    @Test
    public void tapAddsTwoCreditsAndStoresTheTotal() {
        prefs().edit().putInt("creditsFromTaps", 10).commit();
        launch();
        tap();
        tap();
        // The screen shows this run's credits, 2 taps × 2 = 4, while the stored total rises from
        // 10 to 14.
        assertEquals("Tap for Credits: 4", rewardText());
        assertEquals(14, prefs().getInt("creditsFromTaps", -1));
    }

    @Test
    public void tapPastTheLimitLocksTapsForEightHours() {
        prefs().edit().putInt("creditsFromTaps", 680).commit();
        launch();
        // 680 stored plus one tap gives 682, which is still accepted.
        tap();
        assertEquals("Tap for Credits: 2", rewardText());
        assertEquals(682, prefs().getInt("creditsFromTaps", -1));

        long before = System.currentTimeMillis();
        tap();
        // The next tap locks instead of adding. The count is replaced by the time left, which
        // reads 8:00:00 or 7:59:59 depending on whether a second boundary has passed. The stored
        // total resets to 0, and the lock time is stored at or after before.
        assertTrue(rewardText(), rewardText().matches("All Tapped Out: \nGet More in (8:00:00|7:59:59) hrs"));
        assertEquals(0, prefs().getInt("creditsFromTaps", -1));
        assertTrue(Long.parseLong(prefs().getString("timeTapsLocked", "0")) >= before);

        // While locked, a tap changes neither the text nor the total.
        tap();
        assertTrue(rewardText().startsWith("All Tapped Out"));
        assertEquals(0, prefs().getInt("creditsFromTaps", -1));
    }

    @Test
    public void newStartWithinEightHoursShowsTheTimeLeftAndIgnoresTaps() {
        prefs().edit().putString("timeTapsLocked", "" + (System.currentTimeMillis() - 2 * HOUR)).commit();
        launch();
        // A lock time two hours old leaves six hours, with a few seconds of drift allowed, and
        // taps during the lock add nothing.
        assertTrue(rewardText(), rewardText().matches("All Tapped Out: \nGet More in (6:00:00|5:59:5\\d) hrs"));
        tap();
        assertEquals(0, prefs().getInt("creditsFromTaps", 0));
        assertTrue(LoadingDialogPlugin.instance().isLocked());
    }

    @Test
    public void lockEndsAfterEightHours() {
        // The lock time is backdated eight hours plus one second, so the lock has expired and
        // counting starts again from 0.
        prefs().edit().putString("timeTapsLocked", "" + (System.currentTimeMillis() - 8 * HOUR - 1000)).commit();
        launch();
        assertFalse(LoadingDialogPlugin.instance().isLocked());
        assertEquals("Tap for Credits: 0", rewardText());
        tap();
        assertEquals("Tap for Credits: 2", rewardText());
    }

    @Test
    public void getTapsClaimsThisRunsCreditsAndStopsTaps() {
        launch();
        tap();
        tap();
        tap();
        // Made visible again to show that getTaps itself hides the button.
        activity.findViewById(R.id.tap).setVisibility(View.VISIBLE);
        // Three taps give "6". Later taps are ignored, so a second call still returns "6" and the
        // stored total stays at 6.
        assertEquals("6", LoadingDialogPlugin.instance().getTaps());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tap).getVisibility());
        tap();
        assertEquals("6", LoadingDialogPlugin.instance().getTaps());
        assertEquals(6, prefs().getInt("creditsFromTaps", -1));
    }

    @Test
    public void hideRemovesTheDialogAndLaterTapsAreIgnored() {
        launch();
        View tapButton = activity.findViewById(R.id.tap);
        LoadingDialogPlugin.instance().hide();
        assertNull(activity.findViewById(R.id.tapCreditsLayout));
        assertNull(activity.getWindow().getDecorView().findViewWithTag("loadingDialogView"));
        // The activity's click handler is called directly with the removed button; after hide,
        // this tap must not add credits.
        activity.onClick(tapButton);
        assertEquals(0, prefs().getInt("creditsFromTaps", 0));
    }
}
