package com.renbevo.plugins;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.appindexing.AppIndex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppIndexingPluginTest extends PluginTestBase {

    @Test
    public void startAndStopOpenAndCloseTheViewActionWhileConnected() {
        launch();
        controller.stop();
        String action = "http://schema.org/ViewAction \"Bingo Heaven\" http://bingo.example/app "
                + "android-app://com.renbevo.heaven.bingo/game/bingo.example";
        List<String> calls = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AppIndex.TAG)) {
            calls.add(item.msg);
        }
        assertEquals(List.of("start " + action + " connected=true", "end " + action + " connected=true"), calls);
    }
}
