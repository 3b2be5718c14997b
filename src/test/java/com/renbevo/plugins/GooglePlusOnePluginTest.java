/*
 * Drives the prompt of GooglePlusOnePlugin in a launched activity. show adds a view tagged
 * "googlePlusOneView", and the cancel button, hide or the plus-one button remove it again. The
 * plus-one button starts an activity for result, and the result code that comes back to the
 * activity decides which RatingsFlow message appears in unityMessages.
 */
package com.renbevo.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.renbevo.heaven.bingo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GooglePlusOnePluginTest extends PluginTestBase {

    private View plusOneView() {
        // Looks the prompt up by tag from the decor view, so null means it has been removed.
        return activity.getWindow().getDecorView().findViewWithTag("googlePlusOneView");
    }

    @Test
    public void cancelTellsRatingsFlowAndRemovesThePrompt() {
        launch();
        GooglePlusOnePlugin.instance().show("market://details?id=com.renbevo.heaven.bingo");
        assertNotNull(plusOneView());
        // Cancel sends exactly one message and removes the prompt at once.
        activity.findViewById(R.id.cancelPlusOneButton).performClick();
        assertEquals(Arrays.asList("RatingsFlow.CanceledGooglePlusOne()"), unityMessages());
        assertNull(plusOneView());
    }

    @Test
    public void plusOneClickStartsThePlusOneActivityWithTheRewrittenUrl() {
        launch();
        GooglePlusOnePlugin.instance().show("market://details?id=com.renbevo.heaven.bingo");
        // The click removes the prompt before any result arrives, and no message is sent until the
        // started activity returns.
        activity.findViewById(R.id.plus_one_button).performClick();
        assertNull(plusOneView());

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(5573, started.requestCode);
        assertEquals(Intent.ACTION_VIEW, started.intent.getAction());
        assertEquals("https://market.android.com/details?id=com.renbevo.heaven.bingo", started.intent.getDataString());
        assertTrue(unityMessages().isEmpty());

        // RESULT_OK for that request code is reported as a click.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("RatingsFlow.ClickedGooglePlusOne()"), unityMessages());
    }

    @Test
    public void plusOneActivityCancelledTellsRatingsFlowCancelled() {
        launch();
        GooglePlusOnePlugin.instance().show("market://details?id=com.renbevo.heaven.bingo");
        activity.findViewById(R.id.plus_one_button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // RESULT_CANCELED is reported the same way as pressing the cancel button.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("RatingsFlow.CanceledGooglePlusOne()"), unityMessages());
    }

    @Test
    public void resultForAnotherRequestIsIgnored() {
        launch();
        Intent other = new Intent(Intent.ACTION_VIEW);
        // A result under request code 42 does not belong to the plugin, so nothing is sent.
        activity.startActivityForResult(other, 42);
        shadowOf(activity).receiveResult(other, Activity.RESULT_OK, null);
        assertTrue(unityMessages().isEmpty());
    }

    @Test
    public void hideRemovesThePrompt() {
        launch();
        // A plain https URL is used here. show accepts it, and hide removes both the prompt and
        // its button.
        GooglePlusOnePlugin.instance().show("https://example.org/app");
        assertNotNull(plusOneView());
        GooglePlusOnePlugin.instance().hide();
        assertNull(plusOneView());
        assertNull(activity.findViewById(R.id.plus_one_button));
    }
}
