package com.prirorix.imoviemaker.tools.audio;

import static org.junit.Assert.assertArrayEquals;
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
import java.util.ArrayList;
import java.util.List;

/**
 * The music of an export is cut to the video's length, turned to the video's channel count and
 * scaled by the mix volume: every sample of the written sound, whatever its channel count.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioFactoryTest {

    @Test
    public void monoMusicBecomesStereoAtTheMixVolume() throws Exception {
        // the player reports 900 ms, so the asked 0.95 s end is held to 0.9 s and the whole file decoded
        assertCutToTheVideo(new ShadowMediaPlayer.MediaInfo(900, 0), 0.95f, 10 * 1600);
    }

    @Test
    public void spanBetweenTwoChunksHasItsTailAtTheMixVolumeToo() throws Exception {
        // 0.95 s of the whole decoded music: nine 100 ms chunks and a 50 ms tail, then one chunk again
        assertCutToTheVideo(null, 0.95f, 10 * 1600 + 800);
    }

    @Test
    public void musicWhoseLengthCannotBeReadIsCutAtTheAskedEnd() throws Exception {
        // the player cannot open the file: the asked 0.9 s end is kept and the whole file decoded
        assertCutToTheVideo(null, 0.9f, 10 * 1600);
    }

    @Test
    public void musicThatCannotBeDecodedLeavesTheVideoToBeSavedWithItsOwnSound() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File music = new File(context.getCacheDir(), "notes.mp3");
        Files.write(music.toPath(), new byte[]{1, 2, 3});
        // neither the player nor the extractor finds sound in it
        ShadowMediaPlayer.addException(DataSource.toDataSource(music.getAbsolutePath()), new IOException("unreadable"));
        File video = new File(context.getCacheDir(), "video.mp4");
        Files.write(video.toPath(), new byte[]{4, 5, 6});
        final List<String> saved = new ArrayList<>();

        AudioFactory factory = new AudioFactory(context, music.getAbsolutePath(), 0f, 0.9f, 950, 8000, 2, 16);
        factory.setVolume(0.5f, false);
        factory.export(video.getAbsolutePath(), new AudioFactory.FactoryListener() {
            @Override
            public void onProgress(float process) {
            }

            @Override
            public void onComplete(String outputPath) {
                saved.add(outputPath);
            }
        });
        long end = System.currentTimeMillis() + 5000;
        while (saved.isEmpty()) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        assertEquals(AudioFactory.outputPathFor(video.getAbsolutePath()), saved.get(0));
        assertArrayEquals(new byte[]{4, 5, 6}, Files.readAllBytes(new File(saved.get(0)).toPath()));
    }

    /** Without media info the player fails to open the music, so its length is not read. */
    private static void assertCutToTheVideo(ShadowMediaPlayer.MediaInfo player, float endSec, int monoBytes)
            throws Exception {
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

        // the span of the music for a 0.95 s video, then one chunk again from the start (the chunk
        // that passes the video's length is still written)
        AudioFactory factory = new AudioFactory(context, music.getAbsolutePath(), 0f, endSec, 950, 8000, 2, 16);
        factory.setVolume(0.5f, false);
        long end = System.currentTimeMillis() + 15000;
        while (!clip.exists()) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        byte[] written = Files.readAllBytes(clip.toPath());
        assertEquals(2 * monoBytes, written.length);
        ByteBuffer samples = ByteBuffer.wrap(written).order(ByteOrder.LITTLE_ENDIAN);
        while (samples.hasRemaining()) {
            assertEquals(500, samples.getShort());
        }
    }
}
