/*
 * Exercises the VideoEditDataManager instance returned by getInstance, and both tests begin with
 * initVideoList. Video paths become EditableVideoInfo clips whose duration and size come from
 * MediaMetadataRetriever metadata, while the photo becomes a MediaItem of 3000 ms. The second test
 * moves the selection and edits one clip's trim through its TrimInfo, then checks each clip's
 * duration and the summed total.
 */
package com.prirorix.imoviemaker.tools.av.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.prirorix.imoviemaker.module.edit.data.EditState;
import com.prirorix.imoviemaker.module.edit.data.EditableVideoInfo;
import com.prirorix.imoviemaker.module.edit.data.MediaItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * The edit session: clips made from paths, the selected clip and its trim.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoEditDataManagerTest {
    private String video1;
    private String photo;
    private String video2;

    /**
     * Runs before each test: it registers a 4 s and a 6 s video and writes a real 64×48 PNG, which
     * needs native graphics to encode.
     */
    @Before
    public void makeMedia() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        video1 = registerVideo(context, "a.mp4", 4000);
        video2 = registerVideo(context, "b.mp4", 6000);
        File png = new File(context.getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        photo = png.getAbsolutePath();
    }

    /**
     * Only metadata is registered under the path; no video file is written, because the retriever
     * shadow answers by path alone.
     */
    static String registerVideo(Context context, String name, int durationMs) {
        String path = new File(context.getCacheDir(), name).getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        // A rotation of 90 swaps the 1280×720 frame, which is why the display width asserted below
        // is 720.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "90");
        return path;
    }

    @Test
    public void videoAndPhotoPathsBecomeClipsWithDurationsFromTheMedia() {
        VideoEditDataManager manager = VideoEditDataManager.getInstance();
        manager.initVideoList(Arrays.asList(video1, photo, video2));

        assertEquals(3, manager.getVideoItems().size());
        EditState first = manager.getVideoItems().get(0);
        assertTrue(first.getMedia() instanceof EditableVideoInfo);
        // 4000 ms is the duration registered for a.mp4.
        assertEquals(4000L, first.getTrimInfo().getDuration());
        // 1280×720 turned 90 degrees shows 720 wide.
        assertEquals(720, first.getMedia().getDisplayWidth());
        assertTrue(manager.getVideoItems().get(1).getMedia() instanceof MediaItem);
        // The photo has no duration of its own and gets 3000 ms.
        assertEquals(3000L, manager.getVideoItems().get(1).getTrimInfo().getDuration());
        assertEquals(2, manager.getVideoCount());
        assertEquals(1, manager.getImageCount());
        // Two videos and one photo give 4000 + 3000 + 6000 = 13000 ms in total.
        assertEquals(4000 + 3000 + 6000, manager.getTotalDurationMs());
    }

    @Test
    public void trimmingTheSelectedClipChangesThatClipAndTheTotal() {
        VideoEditDataManager manager = VideoEditDataManager.getInstance();
        manager.initVideoList(Arrays.asList(photo, video1, video2));
        // A theme intro lengthens the first picture; it must not move the selection.
        manager.applyPlayStart(500, true);
        // After this call getCurrentDegree reports 2, the index of the last clip.
        manager.setRotation(2);

        // The value from getCurrentDegree is used as the selected clip's index.
        int selected = manager.getCurrentDegree();
        assertEquals(2, selected);
        // getRotation gives back the 500 passed to applyPlayStart.
        assertEquals(500, manager.getRotation());
        // The trim panel stores µs: keep 1 s to 4.5 s of the 6 s clip.
        EditState clip = manager.getVideoItems().get(selected);
        clip.getTrimInfo().setStartTime(1_000_000L);
        clip.getTrimInfo().setEndTime(4_500_000L);

        // The trim from 1,000,000 µs to 4,500,000 µs leaves 3500 ms of the 6000 ms clip.
        assertEquals(3500L, manager.getVideoItems().get(2).getTrimInfo().getDuration());
        // Clip 0 is the photo: its 3000 ms plus the 500 ms intro gives 3500.
        assertEquals(3500L, manager.getVideoItems().get(0).getTrimInfo().getDuration());
        // The clip that was not selected keeps its full 4000 ms.
        assertEquals(4000L, manager.getVideoItems().get(1).getTrimInfo().getDuration());
        // 3500 + 4000 + 3500 = 11000 ms, so the total follows the trim and the intro.
        assertEquals(3500 + 4000 + 3500, manager.getTotalDurationMs());
    }
}
