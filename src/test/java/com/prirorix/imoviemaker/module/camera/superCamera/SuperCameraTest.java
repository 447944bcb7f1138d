/*
 * Drives the super camera from opening to preview under Robolectric, with no device. It first sets
 * up pass-through codecs, a back camera and a one-effect material on disk, then opens
 * SuperCameraActivity for that material. It records one clip with the shot button and follows the
 * started intent into SuperCameraPreviewActivity, which must play the exported file. The id 9001
 * appears in the material's folder path, in the manager's material list and in the intent extra,
 * so the three must change together. Main-looper time only moves through idleFor, so the
 * countdown, the clip length and the automatic stop all depend on the durations given there.
 */
package com.prirorix.imoviemaker.module.camera.superCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;

import com.prirorix.imoviemaker.module.camera.CameraScreenTest;
import com.prirorix.imoviemaker.module.edit.export.HostMedia;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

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
@Config(shadows = {HostMedia.CodecShadow.class, HostMedia.MuxerShadow.class})
public class SuperCameraTest {

    @Test
    public void recordsAnEffectClip() throws Exception {
        MediaFixture.setUp();
        // the device's codecs take buffers of many KB; Robolectric's default ones 512 bytes
        ShadowMediaCodec.clearCodecs();
        // Each MIME type gets an encoder and a decoder with 64 KB input and output buffers. Their
        // lambda copies the input buffer's remaining bytes into the output, so media passes
        // through them unchanged.
        for (String mime : new String[]{"video/avc", "audio/mp4a-latm"}) {
            ShadowMediaCodec.addEncoder(mime, new ShadowMediaCodec.CodecConfig(64 * 1024, 64 * 1024, (in, out) -> out.put(in)));
            ShadowMediaCodec.addDecoder(mime, new ShadowMediaCodec.CodecConfig(64 * 1024, 64 * 1024, (in, out) -> out.put(in)));
        }
        // The flag is static, so it is reset here; otherwise a value left by an earlier test in
        // the same process would carry over.
        PermissionUtils.settingsOpened = false;
        // Registers camera id 0 as back-facing with ShadowCamera, giving the activity a camera to
        // open.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // a downloaded material with one effect: two frames of 500 ms, its tips, no music
        File effect = new File(PathUtils.getBasePath() + "9001" + File.separator + "9001", "fire");
        File animBg = new File(effect, "animBg");
        animBg.mkdirs();
        png(new File(animBg, "f0.png"));
        png(new File(animBg, "f1.png"));
        // Frames f0 and f1 last 500 ms each, so the effect runs 1000 ms; that is the clip length
        // later checked by CameraScreenTest.recorded. The tips string is what the first clip must
        // report once the screen is ready.
        write(new File(animBg, "config.json"), "{\"itemList\":[\"f0\",\"f1\"],\"durations\":[500,500],\"x\":0,\"y\":0,"
                + "\"width\":64,\"height\":64,\"isOneTime\":false,\"background\":\"\",\"scaleType\":\"fit_xy\",\"tips\":\"Raise a hand\"}");
        new File(effect, "music").mkdirs();
        png(new File(effect, "holder.png"));
        // Registers the material under the same id 9001 used in the folder path and in the
        // material_id extra; the extra is a long.
        SuperPowerManager.getInstance().setMaterialList(new ArrayList<>(Collections.singletonList(new SuperPowerBean(9001, "Fire", ""))));

        Intent open = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.prirorix.imoviemaker.module.camera.superCamera.SuperCameraActivity").putExtra("material_id", 9001L);
        ActivityController<SuperCameraActivity> screen = Robolectric.buildActivity(SuperCameraActivity.class, open).setup();
        final SuperCameraActivity camera = screen.get();
        // waitFor polls until the shot button is enabled; by then the material's tips have reached
        // the recorder's first clip.
        MediaFixture.waitFor(() -> camera.shotButton.isEnabled());
        assertEquals("Raise a hand", camera.recorder.getClips().get(0).getTips());

        // the shot button: the countdown, then a clip as long as the effect
        camera.shotButton.performClick();
        // Four seconds of looper time cover the countdown and the start of recording; after it
        // exactly one clip file must exist.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        List<String> clips = camera.cameraController.getClips();
        assertEquals(1, clips.size());
        CameraScreenTest.recorded(clips.get(0), 1000);
        // Two more seconds let the recording stop on its own once the effect's 1000 ms are over,
        // and let the export begin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // the clip stopped by itself after the effect's second and is the effect's clip in the export
        assertEquals(clips.get(0), camera.recorder.getClips().get(0).getEditData().getMedia().getPath());
        assertTrue(camera.recorder.exporting);
        assertEquals(View.VISIBLE, camera.progressBar.getVisibility());

        // the effect laid over the clip and the clips joined: the preview plays the result
        final ShadowActivity shadow = shadowOf(camera);
        // Polls until the camera screen has started another activity, which happens once the
        // export is done.
        MediaFixture.waitFor(() -> shadow.peekNextStartedActivity() != null);
        Intent toPreview = shadow.getNextStartedActivity();
        assertEquals(SuperCameraPreviewActivity.class.getName(), toPreview.getComponent().getClassName());
        File result = new File(toPreview.getStringExtra(SuperCameraActivity.EXTRA_VIDEO_PATH));
        assertTrue(result.length() > 0);
        assertTrue(camera.isFinishing());
        // The camera screen is paused, stopped and destroyed before the preview screen is built
        // from the captured intent.
        screen.pause().stop().destroy();
        // the device's player reads the result; once the preview's surface exists it plays it
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(result.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        SuperCameraPreviewActivity preview = Robolectric.buildActivity(SuperCameraPreviewActivity.class, toPreview).setup().get();
        // The shadow surface view's fake holder never calls its callbacks by itself, so
        // surfaceCreated is fired by hand for each registered callback.
        for (SurfaceHolder.Callback callback : shadowOf(preview.previewSurface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.previewSurface.getHolder());
        }
        // Runs the work those callbacks posted, which sets the data source and starts playback.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DataSource.toDataSource(result.getPath()), shadowOf(preview.mediaPlayer).getDataSource());
        assertTrue(preview.mediaPlayer.isPlaying());
    }

    // Writes a blank, fully transparent 64x64 PNG, the same size the effect's config declares.
    private static void png(File file) throws Exception {
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB), "png", file);
    }

    // Writes the text as UTF-8; try-with-resources closes the stream even if the write fails.
    private static void write(File file, String text) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
    }
}
