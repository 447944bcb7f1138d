package com.prirorix.imoviemaker.module.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Looper;

import com.prirorix.imoviemaker.ViewIds;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.edit.filter.CameraFilterFragment;
import com.prirorix.imoviemaker.module.home.CameraActivity;
import com.prirorix.imoviemaker.module.home.HomeActivity;
import com.prirorix.imoviemaker.permission.PermissionUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** The recording screen, opened from the home screen's camera tile. */
@RunWith(RobolectricTestRunner.class)
public class CameraScreenTest {
    private CameraActivity camera;
    private CameraFragment fragment;

    @Before
    public void openFromCameraTile() {
        // a fresh app: an earlier test in this JVM may have opened the app settings (static flag)
        PermissionUtils.settingsOpened = false;
        // the device has a back and a front camera
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        home.findViewById(ViewIds.home_camera_bg).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), next.getComponent().getClassName());
        camera = Robolectric.buildActivity(CameraActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        fragment = (CameraFragment) camera.getSupportFragmentManager()
                .findFragmentByTag(CameraFragment.class.getName());
    }

    @Test
    public void cameraTileOpensThePreview() {
        assertNotNull(fragment);
        assertTrue(fragment.getView().findViewById(R.id.main_shot_previewGLSurfaceView) instanceof GLSurfaceView);
        assertTrue(fragment.getCameraController().isPreviewStarted());
    }

    @Test
    public void filterButtonOpensTheFilterStrip() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        fragment.getView().findViewById(R.id.shot_filter_switch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(camera.getSupportFragmentManager().findFragmentByTag(CameraFilterFragment.class.getName()));
    }

    @Test
    public void recordStartAndStopMakeOneClip() {
        // press: the recorder starts a clip file through the selected filter
        fragment.shotButton.toggleRecording();
        assertEquals(1, fragment.getCameraController().getClips().size());
        // press again: the clip is closed and marked on the progress bar (the bar's cursor then
        // blinks for good, so the looper is not idled here)
        fragment.shotButton.toggleRecording();
        assertEquals(1, fragment.shotProgressBar.getClipSize());
        assertEquals(1, fragment.getCameraController().getClips().size());
    }
}
