/*
 * Checks that EditPlayer plays several clips on a single timeline: total duration, clip index and
 * global position as time passes, seeking across a clip boundary, and the error for an unreadable
 * clip. Each clip is a cache-dir path that exists only as a duration registered with
 * ShadowMediaMetadataRetriever. load hands the clips to the player as EditState objects and
 * prepares them. Time moves only when idle advances the main looper, and the listener fills events
 * and error for the assertions.
 */
package com.prirorix.imoviemaker.module.edit.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;

import com.prirorix.imoviemaker.module.edit.data.EditState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The preview player over the ExoPlayer stand-in: clips play one after another on one timeline.
 */
@RunWith(RobolectricTestRunner.class)
public class EditPlayerTest {
    private Context context;
    private EditPlayer player;
    /**
     * Names recorded by the listener set in setUp, checked with contains.
     */
    private final List<String> events = new ArrayList<>();
    private MediaPlayerException error;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        player = new EditPlayer(context);
        // A Surface over a SurfaceTexture gives the player an output; the provider offers only
        // that Surface, with no SurfaceView or TextureView.
        final Surface surface = new Surface(new SurfaceTexture(0));
        player.setSurface(new SurfaceProvider() {
            @Override
            public SurfaceView getSurfaceView() {
                return null;
            }

            @Override
            public TextureView getTextureView() {
                return null;
            }

            @Override
            public Surface getSurface() {
                return surface;
            }
        });
        player.setListener(new NoOpMediaPlayerListener() {
            @Override
            public void onPrepared() {
                events.add("prepared");
            }

            @Override
            public void onRenderStart() {
                events.add("end");
            }

            @Override
            public void onError(MediaPlayerException e) {
                error = e;
            }
        });
    }

    /**
     * Registers the duration for a path in the cache dir and returns the path; the file itself is
     * never written.
     */
    static String video(Context context, String name, int durationMs) {
        String path = new File(context.getCacheDir(), name).getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        return path;
    }

    /**
     * Preparation is posted, so idle(0) runs it before the caller goes on.
     */
    private void load(String... paths) {
        List<EditState> clips = new ArrayList<>();
        for (String path : paths) {
            clips.add(new EditState(context, path));
        }
        player.setClips(clips);
        player.postPrepare(true);
        idle(0);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void playsThroughTheClipsInOrderAndReportsTheEnd() {
        load(video(context, "p1.mp4", 3000), video(context, "p2.mp4", 5000));
        // 3000 + 5000: the duration is the sum of the clips.
        assertEquals(8000, player.getDuration());

        player.play();
        assertTrue(events.contains("prepared"));
        idle(1000);
        assertEquals(0, player.getCurrentWindowIndex());
        assertEquals(1000, player.getPlaybackPosition());

        // 1000 + 2500 = 3500, which passes the first clip's 3000 ms end. The index moves to 1,
        // while the position stays on the whole timeline, 500 ms into the second clip.
        idle(2500);
        assertEquals(1, player.getCurrentWindowIndex());
        assertEquals(3500, player.getPlaybackPosition());
        assertFalse(events.contains("end"));

        // 3500 + 5000 would be 8500, but playback stops at the 8000 ms end and the position is
        // held there.
        idle(5000);
        assertTrue(events.contains("end"));
        assertTrue(player.isPlaybackEnded());
        assertEquals(8000, player.getPlaybackPosition());
    }

    @Test
    public void seeksIntoTheSecondClipAtItsOffset() {
        load(video(context, "s1.mp4", 3000), video(context, "s2.mp4", 5000));

        // 4200 is past the first clip's end at 3000, so the seek lands 1200 ms into the second
        // clip.
        player.seekTo(4200);
        idle(0);
        assertEquals(1, player.getCurrentWindowIndex());
        assertEquals(4200, player.getPlaybackPosition());
        assertEquals(3000, player.getWindowEnd(0));

        player.play();
        // 4200 + 800 = 5000.
        idle(800);
        assertEquals(5000, player.getPlaybackPosition());
    }

    @Test
    public void reportsAClipThatCannotBeRead() {
        List<EditState> clips = new ArrayList<>(Arrays.asList(
                new EditState(context, video(context, "ok.mp4", 2000))));
        // No duration is registered for this path, so preparing the second clip fails and onError
        // records the error.
        clips.add(new EditState(context, new File(context.getCacheDir(), "missing.mp4").getAbsolutePath()));
        player.setClips(clips);
        player.postPrepare(true);
        idle(0);
        assertNotNull(error);
    }
}
