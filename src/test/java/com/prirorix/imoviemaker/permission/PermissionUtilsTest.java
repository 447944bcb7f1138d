/*
 * Tests PermissionUtils and CameraPermission under Robolectric, with a fresh activity for each
 * test. PermissionUtils keeps static state, the settingsOpened flag and the current rationale
 * dialog, and setUp resets both so no test sees another's leftovers. Permission grants and
 * rationale answers are set through Robolectric shadows. Dialog tests idle the main looper before
 * reading PermissionUtils.dialog.
 */
package com.prirorix.imoviemaker.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.prirorix.imoviemaker.common.ui.dialog.CompactConfirmDialog;
import com.prirorix.imoviemaker.common.ui.dialog.ConfirmDialog;
import com.prirorix.imoviemaker.effect.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // These statics outlive a single test. Without this reset, a dialog from an earlier test
        // would still be current here.
        PermissionUtils.settingsOpened = false;
        PermissionUtils.dialog = null;
    }

    @Test
    public void checkPermissionFollowsTheGrant() {
        // A new Robolectric application holds no runtime permissions, so the check starts out
        // false.
        assertFalse(PermissionUtils.checkPermission(activity, Manifest.permission.CAMERA));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(PermissionUtils.checkPermission(activity, Manifest.permission.CAMERA));
    }

    @Test
    public void openAppSettingsOpensThisAppsDetailsForResultAndMarksSettingsOpened() {
        PermissionUtils.openAppSettings(activity, PermissionUtils.CAMERA_REQUEST_CODE);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.intent.getAction());
        // The data URI names this app's package, so the settings screen opens on this app's
        // details.
        assertEquals("package:" + activity.getPackageName(), started.intent.getData().toString());
        // The request code is passed through unchanged, so the activity can tell when it comes
        // back from settings.
        assertEquals(PermissionUtils.CAMERA_REQUEST_CODE, started.requestCode);
        assertTrue(PermissionUtils.settingsOpened);
    }

    @Test
    public void theRationaleDialogTitleFollowsTheRequestCode() {
        // A null listener is accepted; this test only reads the title.
        PermissionUtils.showRationaleDialog(activity, null, PermissionUtils.CAMERA_REQUEST_CODE);
        // Idling runs any main-thread work posted by showRationaleDialog before dialog is read.
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.dialog_camera_permission_title), titleOf(PermissionUtils.dialog));

        PermissionUtils.showRationaleDialog(activity, null, PermissionUtils.AUDIO_REQUEST_CODE);
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.dialog_audio_permission_title), titleOf(PermissionUtils.dialog));
    }

    @Test
    public void aNewRationaleDialogReplacesTheOldOneWithoutCallingItsListener() {
        final List<String> calls = new ArrayList<>();
        PermissionUtils.showRationaleDialog(activity, new Recorder("first", calls), PermissionUtils.CAMERA_REQUEST_CODE);
        ShadowLooper.idleMainLooper();
        // The first dialog is kept so the test can check that the second one closes it.
        CompactConfirmDialog first = PermissionUtils.dialog;

        PermissionUtils.showRationaleDialog(activity, new Recorder("second", calls), PermissionUtils.AUDIO_REQUEST_CODE);
        ShadowLooper.idleMainLooper();
        assertNotSame(first, PermissionUtils.dialog);
        // The old dialog is closed, and because calls later holds only the second entry, its
        // Recorder was never called.
        assertFalse(first.isShowing());

        // Clicking confirm on the new dialog must reach only its own listener, with confirmed
        // true.
        PermissionUtils.dialog.findViewById(R.id.confirm_common_dialog_confirm).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("[second true]", calls.toString());
    }

    @Test
    public void aGrantedPermissionRequestCallsGranted() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        List<String> results = new ArrayList<>();
        // With the permission already granted, request calls onPermissionGranted and nothing else,
        // so the list holds exactly one entry.
        new RecordingCameraPermission(activity, results).request();
        assertEquals("[granted]", results.toString());
    }

    @Test
    public void aDeniedPermissionRequestPassesTheRationaleFlag() {
        // The permission stays ungranted, but the system reports that a rationale should be shown,
        // so the denial carries hasDenied true and the permission name.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        List<String> results = new ArrayList<>();
        new RecordingCameraPermission(activity, results).request();
        assertEquals("[denied true " + Manifest.permission.CAMERA + "]", results.toString());
    }

    private static String titleOf(CompactConfirmDialog dialog) {
        return ((TextView) dialog.findViewById(R.id.confirm_common_dialog_title)).getText().toString();
    }

    /**
     * Records each dismissal as the name plus the confirmed flag, so the order and source of
     * callbacks can be compared as one string.
     */
    private static class Recorder implements ConfirmDialog.DismissListener {
        private final String name;
        private final List<String> calls;

        Recorder(String name, List<String> calls) {
            this.name = name;
            this.calls = calls;
        }

        @Override
        public void onDismissed(boolean confirmed) {
            calls.add(name + " " + confirmed);
        }
    }

    /**
     * Captures CameraPermission's outcomes as strings instead of acting on them.
     */
    private static class RecordingCameraPermission extends CameraPermission {
        private final List<String> results;

        RecordingCameraPermission(Activity activity, List<String> results) {
            super(activity);
            this.results = results;
        }

        @Override
        public void onPermissionGranted() {
            results.add("granted");
        }

        @Override
        public void onPermissionDenied(boolean hasDenied, String permissions) {
            results.add("denied " + hasDenied + " " + permissions);
        }
    }
}
