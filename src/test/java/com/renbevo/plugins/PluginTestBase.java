/*
 * Resets plug-in singletons and the Robolectric log before each test, launches MainActivity on
 * demand, and reads back from that log the messages sent to Unity.
 */
package com.renbevo.plugins;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the game's activity as Unity's player would, with fresh plug-ins: each plug-in is a
 * process-wide singleton, and Robolectric keeps one process for all tests.
 */
abstract class PluginTestBase {
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void freshPlugins() throws Exception {
        for (Class<?> plugin : new Class<?>[]{LoadingDialogPlugin.class, AppIndexingPlugin.class, GooglePlusOnePlugin.class}) {
            // Throws NoSuchFieldException, failing every test, if a listed plug-in has no field
            // named instance.
            Field instance = plugin.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Otherwise messages logged in earlier tests would show up in unityMessages.
        ShadowLog.clear();
    }

    MainActivity launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Runs tasks posted to the main looper during setup, so their results are seen when launch
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The messages that the game's scripts got through UnitySendMessage. */
    static List<String> unityMessages() {
        List<String> messages = new ArrayList<String>();
        // The UnityPlayer stub logs each message under this tag as object.method(message).
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
