package com.prirorix.imoviemaker.module.camera.superCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;

import com.prirorix.imoviemaker.module.camera.CameraScreenTest;
import com.prirorix.imoviemaker.module.filelist.MediaFixture;
import com.prirorix.imoviemaker.module.superpower.SuperPowerManager;
import com.prirorix.imoviemaker.module.superpower.bean.SuperPowerBean;
import com.prirorix.imoviemaker.permission.PermissionUtils;
import com.prirorix.imoviemaker.utils.PathUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

/** The super camera, opened the way the super-power store's camera button (OpenCameraRunnable) opens it. */
@RunWith(RobolectricTestRunner.class)
public class SuperCameraTest {

    @Test
    public void recordsAnEffectClip() throws Exception {
        MediaFixture.setUp();
        PermissionUtils.settingsOpened = false;
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // a downloaded material with one effect: two frames of 500 ms, its tips, no music
        File effect = new File(PathUtils.getBasePath() + "9001" + File.separator + "9001", "fire");
        File animBg = new File(effect, "animBg");
        animBg.mkdirs();
        png(new File(animBg, "f0.png"));
        png(new File(animBg, "f1.png"));
        write(new File(animBg, "config.json"), "{\"itemList\":[\"f0\",\"f1\"],\"durations\":[500,500],\"x\":0,\"y\":0,"
                + "\"width\":64,\"height\":64,\"isOneTime\":false,\"background\":\"\",\"scaleType\":\"fit_xy\",\"tips\":\"Raise a hand\"}");
        new File(effect, "music").mkdirs();
        png(new File(effect, "holder.png"));
        SuperPowerManager.getInstance().setMaterialList(new ArrayList<>(Collections.singletonList(new SuperPowerBean(9001, "Fire", ""))));

        Intent open = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.prirorix.imoviemaker.module.camera.superCamera.SuperCameraActivity").putExtra("material_id", 9001L);
        ActivityController<SuperCameraActivity> screen = Robolectric.buildActivity(SuperCameraActivity.class, open).setup();
        final SuperCameraActivity camera = screen.get();
        MediaFixture.waitFor(() -> camera.shotButton.isEnabled());
        assertEquals("Raise a hand", camera.recorder.getClips().get(0).getTips());

        // the shot button: the countdown, then a clip as long as the effect
        camera.shotButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        List<String> clips = camera.cameraController.getClips();
        assertEquals(1, clips.size());
        CameraScreenTest.recorded(clips.get(0), 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // the clip stopped by itself after the effect's second and is the effect's clip in the export
        assertEquals(clips.get(0), camera.recorder.getClips().get(0).getEditData().getMedia().getPath());
        assertTrue(camera.recorder.exporting);
        assertEquals(View.VISIBLE, camera.progressBar.getVisibility());
        // (the per-clip transcode, VideoRecorder, waits for the decoder's frames on a SurfaceTexture,
        // which the host never signals: the joined result and its preview are not reached here)
        screen.pause().stop().destroy();
    }

    private static void png(File file) throws Exception {
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB), "png", file);
    }

    private static void write(File file, String text) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
    }
}
