/*
 * Covers two small static helpers: PackageInfoCollector.hasPermission against permissions granted
 * through Robolectric's application shadow, and HttpHelper.bodyOf on a response and on null.
 */
package com.dralatec.traceback.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PackageInfoAndHttpTest {

    @Test
    public void hasPermissionTellsGrantedFromDenied() {
        Application app = RuntimeEnvironment.getApplication();
        // Only ACCESS_NETWORK_STATE is granted, so CAMERA must read as not granted.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        assertTrue(PackageInfoCollector.hasPermission(app, Manifest.permission.ACCESS_NETWORK_STATE));
        assertFalse(PackageInfoCollector.hasPermission(app, Manifest.permission.CAMERA));
    }

    @Test
    public void bodyOfIsTheResponseBodyOrNull() {
        assertEquals("{\"ok\":true}", HttpHelper.bodyOf(new HttpResponse("{\"ok\":true}", 200, "OK")));
        // A null response yields null rather than throwing.
        assertNull(HttpHelper.bodyOf(null));
    }
}
