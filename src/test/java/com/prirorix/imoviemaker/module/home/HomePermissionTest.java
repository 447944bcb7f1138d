/*
 * Robolectric tests of the runtime-permission flow behind the home tiles. Each test starts a fresh
 * HomeActivity, which asks for storage straight away. The helpers then act as the system: they
 * grant permissions on the application shadow and deliver results directly to
 * onRequestPermissionsResult. Requests are read from the activity shadow, so each assertion checks
 * which permission was asked for next and under which request code.
 */
package com.prirorix.imoviemaker.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.prirorix.imoviemaker.ViewIds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The home tiles' runtime-permission flow (PermissionHelper), driven from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class HomePermissionTest {
    /**
     * One-element result arrays, matching the single permission that each request asks for.
     */
    private static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED};
    private static final int[] DENIED = {PackageManager.PERMISSION_DENIED};

    private HomeActivity activity;
    private ShadowActivity shadow;

    @Before
    public void startHome() {
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadow = shadowOf(activity);
    }

    /** Answers the open system request the way Android delivers it, then the next may start. */
    private void answer(int[] results) {
        ShadowActivity.PermissionsRequest request = lastRequest();
        // Activity refuses to start a new request while this flag is set. Calling the callback
        // directly skips the framework step that clears it, so without this reset the next request
        // would never be recorded.
        ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private void grant(String permission) {
        // answer only delivers the callback; granting here makes the permission count as held for
        // later checks as well.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
    }

    private ShadowActivity.PermissionsRequest lastRequest() {
        return shadow.getLastRequestedPermission();
    }

    private void clickTile(int id) {
        // tiles ignore a tap that follows the last one too closely
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        activity.findViewById(id).performClick();
    }

    @Test
    public void startAsksForStorageToLoadTheFolders() {
        assertEquals(1000, lastRequest().requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, lastRequest().requestedPermissions[0]);
    }

    @Test
    public void grantedCameraTileAsksForEachMissingPermissionInTurn() {
        // Closes the start-up storage request first so the tile can make its own. Denying it keeps
        // storage missing, which is why the camera chain ends on a storage request.
        answer(DENIED);
        clickTile(ViewIds.home_camera_bg);
        assertEquals(Manifest.permission.CAMERA, lastRequest().requestedPermissions[0]);
        grant(Manifest.permission.CAMERA);
        answer(GRANTED);
        assertEquals(Manifest.permission.RECORD_AUDIO, lastRequest().requestedPermissions[0]);
        grant(Manifest.permission.RECORD_AUDIO);
        answer(GRANTED);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, lastRequest().requestedPermissions[0]);
        assertEquals(1002, lastRequest().requestCode);
        // Every answer so far was a grant, and no dialog has been shown.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void deniedStorageShowsTheDialogWhoseSettingsButtonOpensTheAppSettings() {
        answer(DENIED);
        clickTile(ViewIds.home_create_bg);
        assertEquals(1001, lastRequest().requestCode);
        answer(DENIED);
        // Runs pending main-thread work so the denial's dialog is showing before it is looked up.
        ShadowLooper.idleMainLooper();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        dialog.findViewById(ViewIds.dialog_permission_setting).performClick();

        ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals(8888, settings.requestCode);
        assertTrue(!dialog.isShowing());
    }
}
