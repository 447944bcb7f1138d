package com.prirorix.imoviemaker.tools.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.MediaFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

/**
 * The music of an export is cut to the video's length, turned to the video's channel count and
 * scaled by the mix volume: every sample of the written sound, whatever its channel count.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioFactoryTest {

    @Test
    public void monoMusicBecomesStereoAtTheMixVolume() throws Exception {
        // the player reports 900 ms, so the asked 0.95 s end is held to 0.9 s and the whole file decoded
        assertCutToTheVideo(new ShadowMediaPlayer.MediaInfo(900, 0), 0.95f);
    }

    @Test
    public void musicWhoseLengthCannotBeReadIsCutAtTheAskedEnd() throws Exception {
        // the player cannot open the file: the asked 0.9 s end is kept and the whole file decoded
        assertCutToTheVideo(null, 0.9f);
    }

    /** Without media info the player fails to open the music, so its length is not read. */
    private static void assertCutToTheVideo(ShadowMediaPlayer.MediaInfo player, float endSec) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File music = new File(context.getCacheDir(), "music.mp3");
        // one second of 8 kHz mono 16-bit PCM at 1000 (the decoder stand-in passes it through)
        ByteBuffer pcm = ByteBuffer.allocate(16000).order(ByteOrder.LITTLE_ENDIAN);
        while (pcm.hasRemaining()) {
            pcm.putShort((short) 1000);
        }
        try (FileOutputStream out = new FileOutputStream(music)) {
            out.write(pcm.array());
        }
        DataSource source = DataSource.toDataSource(music.getAbsolutePath());
        if (player != null) {
            ShadowMediaPlayer.addMediaInfo(source, player);
        } else {
            ShadowMediaPlayer.addException(source, new IOException("unreadable"));
        }
        MediaFormat format = MediaFormat.createAudioFormat("audio/mpeg", 8000, 1);
        format.setLong(MediaFormat.KEY_DURATION, 1000000L);
        ShadowMediaExtractor.addTrack(source, format, pcm.array());
        ShadowMediaCodec.addDecoder("audio/mpeg", new ShadowMediaCodec.CodecConfig(64 * 1024, 64 * 1024, (in, out) -> out.put(in)));
        File clip = new File(AudioFactory.TEMP_DIR, "clip_audio_file.wav");
        clip.delete();

        // 0.9 s of the music for a 0.95 s video: nine 100 ms chunks, then one again from the start
        // (the chunk that passes the video's length is still written)
        AudioFactory factory = new AudioFactory(context, music.getAbsolutePath(), 0f, endSec, 950, 8000, 2, 16);
        factory.setVolume(0.5f, false);
        long end = System.currentTimeMillis() + 15000;
        while (!clip.exists()) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        byte[] written = Files.readAllBytes(clip.toPath());
        int monoBytes = 10 * 1600;
        assertEquals(2 * monoBytes, written.length);
        ByteBuffer samples = ByteBuffer.wrap(written).order(ByteOrder.LITTLE_ENDIAN);
        while (samples.hasRemaining()) {
            assertEquals(500, samples.getShort());
        }
    }
}
