/*
 * Plays one 4000 ms clip with a 60000 ms song attached and checks the player's MusicPlayer. The
 * song must seek to its range start plus the video position, pause with the video and stop once
 * the video ends. ShadowMediaPlayer knows the song only by its registered MediaInfo; the file is
 * never written.
 */
package com.prirorix.imoviemaker.module.edit.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;

import com.prirorix.imoviemaker.module.edit.data.EditState;
import com.prirorix.imoviemaker.module.edit.music.MusicPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

/**
 * The music track follows the video: it seeks to the video's place in its range and pauses when
 * the video pauses or ends.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicSyncTest {

    @Test
    public void musicSeeksAndPausesWithTheVideo() {
        Context context = RuntimeEnvironment.getApplication();
        String music = new File(context.getCacheDir(), "song.mp3").getAbsolutePath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(music), new ShadowMediaPlayer.MediaInfo(60000, 0));

        EditPlayer player = new EditPlayer(context);
        final Surface surface = new Surface(new SurfaceTexture(0));
        player.setSurface(new SurfaceProvider() {
            public SurfaceView getSurfaceView() { return null; }
            public TextureView getTextureView() { return null; }
            public Surface getSurface() { return surface; }
        });
        // No callbacks are checked here, so no listener is set.
        player.setListener(null);
        player.setClips(Arrays.asList(new EditState(context, EditPlayerTest.video(context, "m1.mp4", 4000))));
        player.postPrepare(true);
        // The music's range starts 10 s into the song and covers the video.
        player.setMusic(music, 10000, 14000);
        idle(0);

        player.play();
        idle(1500);
        // After 1500 ms of play the music is seeked to the video's position, and idle(0) runs
        // whatever that seek posts.
        player.seekMusic(player.getPlaybackPosition(), true);
        idle(0);
        MusicPlayer track = player.getMusic();
        assertTrue(track.isPlaying());
        // 10000 range start + 1500 into the video = 11500.
        assertEquals(11500, track.getPosition());

        player.pause();
        assertFalse(track.isPlaying());
        // Pausing leaves the track paused rather than stopped.
        assertTrue(track.isPaused());

        player.play();
        player.seekMusic(player.getPlaybackPosition(), true);
        // Play resumes at 1500, and 3000 more ms reach 4500. That is past the 4000 ms end of both
        // the clip and the 10000 to 14000 range, so the music is no longer playing.
        idle(3000);
        assertFalse(track.isPlaying());
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
