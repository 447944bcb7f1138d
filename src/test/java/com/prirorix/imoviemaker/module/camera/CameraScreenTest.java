package com.prirorix.imoviemaker.module.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.prirorix.imoviemaker.ViewIds;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.edit.EditorFixture;
import com.prirorix.imoviemaker.module.edit.VideoEditActivity;
import com.prirorix.imoviemaker.module.edit.download.ThemeManager;
import com.prirorix.imoviemaker.module.edit.filter.CameraFilterFragment;
import com.prirorix.imoviemaker.module.edit.theme.bean.VideoThemeItemBean;
import com.prirorix.imoviemaker.module.edit.theme.fragment.VideoThemeFragment;
import com.prirorix.imoviemaker.module.filelist.MediaFixture;
import com.prirorix.imoviemaker.module.home.CameraActivity;
import com.prirorix.imoviemaker.module.home.HomeActivity;
import com.prirorix.imoviemaker.permission.PermissionUtils;
import com.prirorix.imoviemaker.tools.av.edit.VideoEditDataManager;
import com.prirorix.imoviemaker.tools.camera.LabeledItem;
import com.prirorix.imoviemaker.tools.camera.VideoJointRetainService;
import com.prirorix.imoviemaker.utils.PathUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import materialserver.MaterialServer;

/** The recording screen, opened from the home screen's camera tile. */
@RunWith(RobolectricTestRunner.class)
public class CameraScreenTest {
    private ActivityController<CameraActivity> screen;
    private ServiceController<VideoJointRetainService> join;
    private CameraActivity camera;
    private CameraFragment fragment;
    private MaterialServer server;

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
        screen = Robolectric.buildActivity(CameraActivity.class, next).setup();
        camera = screen.get();
        shadowOf(Looper.getMainLooper()).idle();
        fragment = (CameraFragment) camera.getSupportFragmentManager()
                .findFragmentByTag(CameraFragment.class.getName());
    }

    /** The screen and the join service close, so that they hear no later test's events. */
    @After
    public void close() {
        if (join != null) {
            join.destroy();
        }
        screen.pause().stop().destroy();
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void cameraTileOpensThePreview() {
        assertNotNull(fragment);
        assertTrue(fragment.getView().findViewById(R.id.main_shot_previewGLSurfaceView) instanceof GLSurfaceView);
        assertTrue(fragment.getCameraController().isPreviewStarted());
    }

    /** Each new preview shape refits the preview layout, also one whose whole ratio is the screen's. */
    @Test
    @Config(qualifiers = "w360dp-h720dp")
    public void newPreviewSizesRefitThePreviewLayout() {
        Camera device = fragment.getCameraController().getCamera();
        fragment.onCameraStateChanged(new LabeledItem("preview", device.new Size(960, 720)));
        fragment.onCameraStateChanged(new LabeledItem("preview", device.new Size(1440, 720)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((ViewGroup.MarginLayoutParams) fragment.previewLayout.getLayoutParams()).leftMargin);
        // fitted by width from its first size on: a taller preview overflows at top and bottom
        CameraPreViewLayout byWidth = new CameraPreViewLayout(camera);
        ((ViewGroup) fragment.previewLayout.getParent()).addView(byWidth);
        byWidth.fitPreviewWidth(360, 960);
        assertEquals(-30, ((ViewGroup.MarginLayoutParams) byWidth.getLayoutParams()).topMargin);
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

    @Test
    public void twoClipsConfirmedOpenTheEditorWithTheJoinedClip() throws Exception {
        recordClip();
        recordClip();
        Intent toEditor = confirmAndJoin();
        assertEquals(VideoEditActivity.class.getName(), toEditor.getComponent().getClassName());
        // both clips' video samples are in the joined file
        File joined = new File(toEditor.getStringExtra("extra_file_path"));
        assertTrue(joined.length() >= 2 * CLIP_BYTES);
        assertEquals(2, toEditor.getBundleExtra("extra_bundle").getInt("clip_size"));
        // the editor opens with the joined clip alone, its player holding both clips' seconds
        VideoEditActivity editor = EditorFixture.start(toEditor);
        assertFalse(editor.isFinishing());
        assertEquals(1, VideoEditDataManager.getInstance().getVideoItems().size());
        assertEquals(joined.getAbsolutePath(), VideoEditDataManager.getInstance().getVideoItems().get(0).getMedia().getPath());
        assertEquals(2000, EditorFixture.player(editor).getDuration());
        EditorFixture.close();
    }

    @Test
    public void deletingAClipBeforeConfirmingLeavesOne() {
        recordClip();
        recordClip();
        String first = fragment.getCameraController().getClips().get(0);
        fragment.deleteButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_common_dialog_confirm).performClick();
        assertEquals(1, fragment.shotProgressBar.getClipSize());
        fragment.confirmButton.performClick();
        Intent toJoin = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(Collections.singletonList(first), toJoin.getStringArrayListExtra(VideoJointRetainService.EXTRA_CLIPS));
    }

    private static final int CLIP_BYTES = 4096;

    /** A press and a release of the shot button; the clip file then holds what the device recorded. */
    private void recordClip() {
        fragment.shotButton.toggleRecording();
        fragment.shotButton.toggleRecording();
        List<String> clips = fragment.getCameraController().getClips();
        recorded(clips.get(clips.size() - 1), 1000);
    }

    /** Stands for the device's encoder: the file holds a video track of the given length, one sample. */
    public static void recorded(String path, long durationMs) {
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 640, 360);
        format.setLong(MediaFormat.KEY_DURATION, durationMs * 1000);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, CLIP_BYTES);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, new byte[CLIP_BYTES]);
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(path),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(path),
                MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(path),
                MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
    }

    /**
     * Confirms; the join service the screen starts runs (as the system would run it) and its
     * result opens the editor: the intent that opens it.
     */
    private Intent confirmAndJoin() throws Exception {
        fragment.confirmButton.performClick();
        Intent toJoin = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        long total = 1000L * toJoin.getStringArrayListExtra(VideoJointRetainService.EXTRA_CLIPS).size();
        // the joined file's header, as the device's retriever would read it
        String output = toJoin.getStringExtra(VideoJointRetainService.EXTRA_OUTPUT);
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(output),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(total));
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(output),
                MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(output),
                MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        // the device's AAC encoder takes inputs as large as the format's max input size
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(10240, 10240,
                (in, out) -> out.put(in)));
        join = Robolectric.buildService(VideoJointRetainService.class, toJoin).create().startCommand(0, 1);
        final ShadowActivity shadow = shadowOf(camera);
        Intent next;
        do {
            MediaFixture.waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
            next = shadow.getNextStartedActivityForResult().intent;
        } while (next.getComponent().getClassName().equals(CameraActivity.class.getName()));
        return next;
    }

    @Test
    public void chosenFilterAndThemeAreHandedToTheEditor() throws Exception {
        // a theme with music on the material server, not on the device yet
        File folder = Files.createTempDirectory("themes").toFile();
        MaterialServer.addMaterial(folder, "theme", 7001, "Party", Collections.singletonMap("music/song.mp3", new byte[64]));
        MaterialServer.addFile(folder, "theme", "7001_Party.json", "{\"extra\":{\"hasMusic\":true}}".getBytes("UTF-8"));
        server = MaterialServer.start(folder, 0);
        server.pointAppAt(RuntimeEnvironment.getApplication());
        File song = new File(PathUtils.getThemeDir(), "7001" + File.separator + "music" + File.separator + "song.mp3");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        ThemeManager.getInstance().clearThemeList();

        // the theme page: the Party theme
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        fragment.getView().findViewById(R.id.shot_theme_img).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final RecyclerView themes = (RecyclerView) camera.getSupportFragmentManager()
                .findFragmentByTag(VideoThemeFragment.class.getName()).getView().findViewById(R.id.rv_video_themes_list);
        MediaFixture.waitFor(() -> themes.getAdapter().getItemCount() == 2);
        // tapped, it downloads (its row shows the download) and is then applied
        row(themes, 1).findViewById(R.id.rl_video_theme).performClick();
        assertTrue(row(themes, 1).findViewById(R.id.rl_video_them_downloading).isShown());
        MediaFixture.waitFor(() -> fragment.musicPath != null);
        shadowOf(Looper.getMainLooper()).idle();
        // then the filter strip (a theme without a filter starts from the first): the third filter
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        fragment.getView().findViewById(R.id.shot_filter_switch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View filters = camera.getSupportFragmentManager().findFragmentByTag(CameraFilterFragment.class.getName()).getView();
        row((RecyclerView) filters.findViewById(R.id.edit_filter_rv), 2).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        recordClip();
        Intent toEditor = confirmAndJoin();
        assertEquals(2, toEditor.getIntExtra("pre_select_filter", -1));
        Bundle state = toEditor.getBundleExtra("extra_bundle");
        assertEquals(7001, ((VideoThemeItemBean) state.getParcelable("extra_theme_bean")).getId());
        assertEquals(song.getAbsolutePath(), state.getString("theme_music"));
    }

    /** The list laid out at phone size, and its row at the position. */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
