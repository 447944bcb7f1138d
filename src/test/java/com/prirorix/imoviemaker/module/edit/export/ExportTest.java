package com.prirorix.imoviemaker.module.edit.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;

import com.android.billingclient.api.BillingClient;
import com.prirorix.imoviemaker.application.AppHolder;
import com.prirorix.imoviemaker.remote.abtest.bean.SubscribeCfgBean;
import com.prirorix.imoviemaker.subscribe.manager.SubscribeConfigManager;
import com.prirorix.imoviemaker.subscribe.ui.home.SubscribeVideoActivity;
import com.sun.net.httpserver.HttpServer;
import com.prirorix.imoviemaker.billing.SubscriptionManager;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.subscribe.ui.SubscribeScreenTest;
import com.prirorix.imoviemaker.module.edit.EditorFixture;
import com.prirorix.imoviemaker.module.edit.VideoEditActivity;
import com.prirorix.imoviemaker.module.edit.VideoEditCompleteActivity;
import com.prirorix.imoviemaker.module.edit.data.EditState;
import com.prirorix.imoviemaker.module.edit.data.MediaItem;
import com.prirorix.imoviemaker.module.edit.fragment.VideoEditTopFragment;
import com.prirorix.imoviemaker.module.edit.music.MusicManager;
import com.prirorix.imoviemaker.module.edit.music.MusicPanelTest;
import com.prirorix.imoviemaker.module.filelist.MediaFixture;
import com.prirorix.imoviemaker.tools.gpuimage.filter.AnimatedAlphaFilter;
import com.prirorix.imoviemaker.tools.gpuimage.filter.GPUFilter;
import com.prirorix.imoviemaker.tools.gpuimage.filter.RenderContext;
import com.prirorix.imoviemaker.tools.av.edit.VideoEditDataManager;
import com.prirorix.imoviemaker.utils.MediaUtil;
import com.prirorix.imoviemaker.utils.PathUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import app.video.splice.SpliceParams;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Saving an edit: the save button, the resolution choice, every clip through its encoder, the
 * join, the file in the public folder and the gallery, the complete screen with share.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostMedia.CodecShadow.class, HostMedia.MuxerShadow.class})
public class ExportTest {

    /** The MediaStore of MediaFixture, which also keeps the rows of saved videos. */
    public static class GalleryProvider extends MediaFixture.MediaProvider {
        static final List<ContentValues> saved = new ArrayList<>();

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            if (!values.containsKey(MediaStore.MediaColumns.RELATIVE_PATH)) {
                return super.insert(uri, values);
            }
            saved.add(values);
            return Uri.withAppendedPath(uri, String.valueOf(saved.size()));
        }

        /** The saved entry's file, which the app fills with the video's bytes. */
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(entry(uri), ParcelFileDescriptor.parseMode(mode));
        }

        static File entry(Uri uri) {
            return new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery-" + uri.getLastPathSegment());
        }
    }

    private SubscribeCfgBean savedConfig;

    @Before
    public void setUp() {
        SubscriptionManager.Companion.setSubscribed(false);
        savedConfig = SubscribeConfigManager.INSTANCE.getConfig();
        GalleryProvider.saved.clear();
        ShadowMediaExtractor.reset();
        // the device's codecs take buffers of many KB; Robolectric's default ones 512 bytes
        ShadowMediaCodec.clearCodecs();
        for (String mime : new String[]{"video/avc", "audio/mp4a-latm"}) {
            ShadowMediaCodec.addEncoder(mime, new ShadowMediaCodec.CodecConfig(64 * 1024, 64 * 1024, (in, out) -> out.put(in)));
            ShadowMediaCodec.addDecoder(mime, new ShadowMediaCodec.CodecConfig(64 * 1024, 64 * 1024, (in, out) -> out.put(in)));
        }
        // the fixture's videos, with the tracks MediaExtractor reads: H.264 640x360, AAC mono 44.1 kHz
        tracks("a.mp4", 3000);
        tracks("b.mp4", 5000);
    }

    @After
    public void tearDown() {
        EditorFixture.close();
        SubscribeConfigManager.INSTANCE.setConfig(savedConfig);
        SubscriptionManager.Companion.setSubscribed(false);
        BillingClient.setTestPurchaseAnswer(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE);
        if (server != null) {
            server.stop(0);
        }
    }

    private HttpServer server;

    /** Buys the first plan on the subscribe screen; the billing stand-in and its verification server say paid. */
    private void subscribe(Intent toSubscribe) throws Exception {
        server = SubscribeScreenTest.paidVerifier();
        BillingClient.setTestPurchaseAnswer(BillingClient.BillingResponseCode.OK);
        SubscribeConfigManager.INSTANCE.setConfig(SubscribeConfigManager.INSTANCE.buildConfigForType(0));
        SubscribeVideoActivity page = Robolectric.buildActivity(SubscribeVideoActivity.class, toSubscribe).setup().get();
        EditorFixture.idle();
        page.findViewById(R.id.next_layout).performClick();
        MediaFixture.waitFor(() -> SubscriptionManager.Companion.isSubscribed());
        EditorFixture.idle();
    }

    private static void tracks(String name, long durationMs) {
        tracks(name, durationMs, 0);
    }

    /** With a sample size, the sound is read in samples of that many bytes. */
    private static void tracks(String name, long durationMs, int audioSampleSize) {
        // MediaFixture puts the storage where the app's folders are
        DataSource source = DataSource.toDataSource(new File(PathUtils.APP_ROOT_PATH, "DCIM/Camera/" + name).getAbsolutePath());
        MediaFormat video = MediaFormat.createVideoFormat("video/avc", 640, 360);
        video.setLong(MediaFormat.KEY_DURATION, durationMs * 1000);
        ShadowMediaExtractor.addTrack(source, video, new byte[100]);
        MediaFormat audio = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1);
        audio.setLong(MediaFormat.KEY_DURATION, durationMs * 1000);
        if (audioSampleSize > 0) {
            audio.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, audioSampleSize);
        }
        byte[] sound = new byte[400];
        Arrays.fill(sound, (byte) 100);
        ShadowMediaExtractor.addTrack(source, audio, sound);
    }

    private static VideoEditActivity openEditor() throws Exception {
        VideoEditActivity editor = EditorFixture.open();
        Robolectric.setupContentProvider(GalleryProvider.class, "media");
        ShadowActivity shadow = Shadows.shadowOf(editor);
        while (shadow.getNextStartedActivity() != null) {
        }
        return editor;
    }

    /** Clicks a resolution of the save panel and waits for the screen the export ends on. */
    private static Intent export(VideoEditActivity editor, int resolution) throws Exception {
        editor.findViewById(R.id.fragment_edit_top_save).performClick();
        EditorFixture.idle();
        editor.findViewById(resolution).performClick();
        final ShadowActivity shadow = Shadows.shadowOf(editor);
        waitForScreen(shadow);
        return shadow.getNextStartedActivity();
    }

    /** Waits for the screen an export ends on (the clips are encoded on worker threads). */
    private static void waitForScreen(ShadowActivity shadow) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (shadow.peekNextStartedActivity() == null) {
            assertTrue("export did not end", System.currentTimeMillis() < end);
            EditorFixture.idle();
        }
    }

    /** Whether the filters the clips were encoded through hold the watermark layer. */
    private static boolean exportedWithWatermark(VideoEditActivity editor) throws Exception {
        for (Fragment fragment : editor.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof VideoEditTopFragment) {
                Field field = VideoEditTopFragment.class.getDeclaredField("filterGroup");
                field.setAccessible(true);
                for (GPUFilter filter : ((RenderContext) field.get(fragment)).getFilters()) {
                    // the watermark's layer group; the effect filters are subclasses of it
                    if (filter.getClass() == AnimatedAlphaFilter.class) {
                        return true;
                    }
                }
                return false;
            }
        }
        throw new AssertionError("no top bar");
    }

    @Test
    public void savedEditIsInTheGalleryAndShared() throws Exception {
        VideoEditActivity editor = openEditor();
        Intent complete = export(editor, R.id.low_resolution);

        assertEquals(VideoEditCompleteActivity.class.getName(), complete.getComponent().getClassName());
        File saved = new File(complete.getStringExtra("extra_output_path"));
        assertEquals(new File(PathUtils.MEDIA_DIR), saved.getParentFile());
        assertTrue(saved.length() > 0);
        assertEquals(1, GalleryProvider.saved.size());
        assertEquals("video/mp4", GalleryProvider.saved.get(0).getAsString(MediaStore.MediaColumns.MIME_TYPE));
        assertEquals(saved.length(), GalleryProvider.entry(Uri.parse("content://media/x/1")).length());
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(saved.getPath()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "11000");
        // a free user's video carries the watermark
        assertTrue(exportedWithWatermark(editor));

        ComponentName app = new ComponentName("com.example.videos", "com.example.videos.ShareActivity");
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("video/*");
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, filter);
        VideoEditCompleteActivity page = Robolectric.buildActivity(VideoEditCompleteActivity.class, complete).setup().get();
        page.findViewById(R.id.video_edit_complete_share).performClick();
        RecyclerView grid = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1000);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent sent = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.example.videos", sent.getComponent().getPackageName());
        assertTrue(sent.getParcelableExtra(Intent.EXTRA_STREAM) != null);
    }

    @Test
    @Config(shadows = HostMedia.TimedExtractorShadow.class)
    public void chosenMusicIsMixedIntoTheSavedVideoAtTheMusicsVolume() throws Exception {
        MusicManager.getInstance().reset();
        ShadowMediaExtractor.reset();
        tracks("a.mp4", 3000, 40);
        tracks("b.mp4", 5000, 40);
        VideoEditActivity editor = openEditor();
        File track = MusicPanelTest.chooseBuiltInTrack(editor, 12000);
        // twelve seconds of the track's sound at 1000, in the project's rate and channels
        SpliceParams project = VideoEditDataManager.getInstance().getAudioParams();
        ByteBuffer pcm = ByteBuffer.allocate(12 * project.sampleRate * project.channelCount * 2).order(ByteOrder.LITTLE_ENDIAN);
        while (pcm.hasRemaining()) {
            pcm.putShort((short) 1000);
        }
        // the file holds what the extractor reads (the cut measures its progress by the file's size)
        java.nio.file.Files.write(track.toPath(), pcm.array());
        MediaFormat music = MediaFormat.createAudioFormat("audio/mpeg", project.sampleRate, project.channelCount);
        music.setLong(MediaFormat.KEY_DURATION, 12000000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(track.getAbsolutePath()), music, pcm.array());
        ShadowMediaCodec.addDecoder("audio/mpeg", new ShadowMediaCodec.CodecConfig(64 * 1024, 64 * 1024, (in, out) -> out.put(in)));
        // the clips' sound is read back in samples of 40 bytes (the join drops a sample at time 0)
        ShadowMediaCodec.addDecoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(40, 64 * 1024, (in, out) -> out.put(in)));
        // the music at 40 %, the videos' own sound at 70 %
        editor.findViewById(R.id.iv_entrance_music_clip).performClick();
        EditorFixture.idle();
        ((SeekBar) editor.findViewById(R.id.sb_edit_music_clip_music_volume)).setProgress(40);
        ((SeekBar) editor.findViewById(R.id.sb_edit_music_clip_video_volume)).setProgress(70);
        editor.findViewById(R.id.iv_edit_music_clip_save).performClick();
        EditorFixture.idle();

        HostMedia.MuxerShadow.written.clear();
        assertEquals(VideoEditCompleteActivity.class.getName(), export(editor, R.id.low_resolution).getComponent().getClassName());
        // the last file written is the joined video (its sound 0x6464 at 70 %) with the music mixed in
        MediaExtractor exported = new MediaExtractor();
        exported.setDataSource(HostMedia.MuxerShadow.written.get(HostMedia.MuxerShadow.written.size() - 1));
        for (int i = 0; i < exported.getTrackCount(); i++) {
            if (exported.getTrackFormat(i).getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                exported.selectTrack(i);
            }
        }
        ByteBuffer sound = ByteBuffer.allocate(8 * 1024 * 1024).order(ByteOrder.LITTLE_ENDIAN);
        Set<Short> samples = new HashSet<>();
        for (int n; (n = exported.readSampleData(sound, 0)) >= 0; exported.advance()) {
            for (int i = 0; i < n; i += 2) {
                samples.add(sound.getShort(i));
            }
        }
        // the music alone over the photo, the music with the videos' sound over the videos
        assertTrue(samples.contains((short) 400));
        assertTrue(samples.contains((short) ((short) (0x6464 * 0.7f) + 400)));
    }

    @Test
    public void higherResolutionAfterSubscribingAndNoWatermark() throws Exception {
        VideoEditActivity editor = openEditor();
        editor.findViewById(R.id.fragment_edit_top_save).performClick();
        EditorFixture.idle();
        // 720p is for subscribers: a free user gets the subscribe screen
        editor.findViewById(R.id.medium_resolution).performClick();
        Intent toSubscribe = Shadows.shadowOf(editor).getNextStartedActivity();
        assertEquals(SubscribeVideoActivity.class.getName(), toSubscribe.getComponent().getClassName());

        subscribe(toSubscribe);
        editor.findViewById(R.id.medium_resolution).performClick();
        final ShadowActivity shadow = Shadows.shadowOf(editor);
        waitForScreen(shadow);
        assertEquals(VideoEditCompleteActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertFalse(exportedWithWatermark(editor));
    }

    @Test
    public void failedClipOrJoinEndsInTheFailureMessage() throws Exception {
        ShadowMediaExtractor.reset();
        tracks("a.mp4", 3000);
        // b.mp4 has no track the decoder can read
        VideoEditActivity editor = openEditor();
        String failed = editor.getString(R.string.generate_video_fail);
        int shown = ShadowToast.shownToastCount();
        editor.findViewById(R.id.fragment_edit_top_save).performClick();
        EditorFixture.idle();
        editor.findViewById(R.id.low_resolution).performClick();
        // the save panel's message and the top bar's
        waitForToasts(shown + 2);
        assertTrue(ShadowToast.showedToast(failed));

        // every clip encodes, but the sound's encoder fails while the clips are joined
        tracks("b.mp4", 5000);
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(64 * 1024, 64 * 1024, (in, out) -> {
            throw new IllegalStateException("codec error");
        }));
        shown = ShadowToast.shownToastCount();
        editor.findViewById(R.id.fragment_edit_top_save).performClick();
        EditorFixture.idle();
        editor.findViewById(R.id.low_resolution).performClick();
        waitForToasts(shown + 2);
        assertEquals(null, Shadows.shadowOf(editor).getNextStartedActivity());
    }

    @Test
    @Config(shadows = HostMedia.TimedExtractorShadow.class)
    public void trimmedVideoClipIsEncodedAtTheChosenSizeAndItsTrimmedLength() throws Exception {
        // each video's sound in ten samples of 40 bytes
        ShadowMediaExtractor.reset();
        tracks("a.mp4", 3000, 40);
        tracks("b.mp4", 5000, 40);
        VideoEditActivity editor = openEditor();
        EditState clip = VideoEditDataManager.getInstance().getVideoItems().get(0);
        assertFalse(clip.getMedia() instanceof MediaItem);
        // the first clip cut to its first half
        clip.getTrimInfo().setEndTime(clip.getTrimInfo().getEndTime() / 2);
        HostMedia.MuxerShadow.written.clear();
        export(editor, R.id.low_resolution);

        // the first file written is the first clip's
        MediaExtractor encoded = new MediaExtractor();
        encoded.setDataSource(HostMedia.MuxerShadow.written.get(0));
        SpliceParams project = VideoEditDataManager.getInstance().getAudioParams();
        int[] size = MediaUtil.buildResolutionLevels(project.videoWidth, project.videoHeight).get(480);
        int soundBytes = -1;
        for (int i = 0; i < encoded.getTrackCount(); i++) {
            MediaFormat format = encoded.getTrackFormat(i);
            if (format.getString(MediaFormat.KEY_MIME).startsWith("video/")) {
                assertEquals(size[0], format.getInteger(MediaFormat.KEY_WIDTH));
                assertEquals(size[1], format.getInteger(MediaFormat.KEY_HEIGHT));
            } else {
                encoded.selectTrack(i);
                soundBytes = encoded.readSampleData(ByteBuffer.allocate(64 * 1024), 0);
            }
        }
        // the sound copy passes over the first two samples (their spacing is measured) and keeps
        // those up to the trim end: at 2, 3, 4 and 5 tenths of the clip; the whole clip has 8
        assertEquals(4 * 40, soundBytes);
    }

    @Test
    @Config(shadows = HostMedia.TimedExtractorShadow.class)
    public void clipsSecondSoundTrackWithoutADurationLeavesItsFirstOneCopied() throws Exception {
        ShadowMediaExtractor.reset();
        tracks("a.mp4", 3000, 40);
        tracks("b.mp4", 5000, 40);
        // each video has a second sound track, at 50, whose format gives no duration
        MediaFormat second = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1);
        second.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 40);
        byte[] other = new byte[400];
        Arrays.fill(other, (byte) 50);
        for (String name : new String[]{"a.mp4", "b.mp4"}) {
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(new File(PathUtils.APP_ROOT_PATH, "DCIM/Camera/" + name).getAbsolutePath()), second, other);
        }
        VideoEditActivity editor = openEditor();
        HostMedia.MuxerShadow.written.clear();
        export(editor, R.id.low_resolution);

        // a clip's sound is its first track's, the one in the muxer, past the two samples the
        // spacing is measured on
        MediaExtractor encoded = new MediaExtractor();
        encoded.setDataSource(HostMedia.MuxerShadow.written.get(0));
        ByteBuffer sound = ByteBuffer.allocate(64 * 1024);
        int soundBytes = -1;
        for (int i = 0; i < encoded.getTrackCount(); i++) {
            if (encoded.getTrackFormat(i).getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                encoded.selectTrack(i);
                soundBytes = encoded.readSampleData(sound, 0);
            }
        }
        assertEquals(8 * 40, soundBytes);
        assertEquals(100, sound.get(0));
    }

    private static void waitForToasts(int count) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (ShadowToast.shownToastCount() < count) {
            assertTrue("no failure message", System.currentTimeMillis() < end);
            EditorFixture.idle();
        }
    }
}
