/*
 * Tests MuxerWrapper as built by create, which takes an output path, a container format and a flag
 * for whether an audio track is expected. The wrapper starts by itself once every expected track
 * has been added, and stop leaves it unstarted. setTrimRange takes start, end and clip length in
 * milliseconds and exposes the range in microseconds. It reports no trim for -1/-1 or for a range
 * that covers the whole clip.
 */
package com.prirorix.imoviemaker.tools.audiovideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaFormat;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The filtered re-export writes video and the copied audio into one muxer: it may start only once
 * every expected track is in, and the audio copy keeps only samples inside the trim range.
 */
@RunWith(RobolectricTestRunner.class)
public class MuxerWrapperTest {

    /**
     * Each test gets its own temporary directory, which JUnit deletes afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void twoTrackFileStartsWhenTheSecondTrackIsAdded() throws Exception {
        File out = new File(folder.getRoot(), "out.mp4");
        // true means audio is expected too, so two tracks are needed before the muxer starts.
        MuxerWrapper muxer = MuxerWrapper.create(out.getPath(), Muxer.FORMAT.MPEG4, true);
        // The orientation hint is set before any track is added, while the muxer is still
        // unstarted.
        muxer.setOrientationHint(90);

        int audio = muxer.addTrack(MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2));
        // Only one of the two expected tracks is in, so the muxer must not have started yet.
        assertFalse(muxer.isStarted());
        int video = muxer.addTrack(MediaFormat.createVideoFormat("video/avc", 640, 360));
        assertTrue(muxer.isStarted());
        // Each added track gets its own index, which later sample writes rely on.
        assertTrue(audio != video);

        muxer.stop();
        assertFalse(muxer.isStarted());
    }

    @Test
    public void videoOnlyFileStartsWithItsOneTrack() throws Exception {
        File out = new File(folder.getRoot(), "video.mp4");
        // With false only the video track is expected, so adding it is enough to start.
        MuxerWrapper muxer = MuxerWrapper.create(out.getPath(), Muxer.FORMAT.MPEG4, false);
        muxer.addTrack(MediaFormat.createVideoFormat("video/avc", 640, 360));
        assertTrue(muxer.isStarted());
        muxer.stop();
    }

    @Test
    public void trimRangeInMillisecondsIsReadInMicroseconds() throws Exception {
        MuxerWrapper muxer = MuxerWrapper.create(new File(folder.getRoot(), "t.mp4").getPath(), Muxer.FORMAT.MPEG4, false);

        // the recorder's defaults (-1, -1) keep the whole clip
        muxer.setTrimRange(-1, -1, 10000, false);
        assertFalse(muxer.hasTrimRange());

        // 2000 ms and 5000 ms of a 10000 ms clip become 2,000,000 µs and 5,000,000 µs.
        muxer.setTrimRange(2000, 5000, 10000, false);
        assertTrue(muxer.hasTrimRange());
        assertEquals(2000000L, muxer.getTrimStartUs());
        assertEquals(5000000L, muxer.getTrimEndUs());

        // a range covering the whole clip is no trim
        muxer.setTrimRange(0, 10000, 10000, false);
        assertFalse(muxer.hasTrimRange());
        // stop is called here although no track was ever added.
        muxer.stop();
    }
}
