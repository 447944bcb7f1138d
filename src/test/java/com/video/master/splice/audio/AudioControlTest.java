package com.video.master.splice.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

/**
 * Joining clips brings every clip's audio to the project's rate and channel count before AAC
 * encoding: the resampler keeps the duration, the channel converter mixes or repeats channels.
 */
public class AudioControlTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static byte[] pcm16(short... samples) {
        ByteBuffer b = ByteBuffer.allocate(samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (short s : samples) {
            b.putShort(s);
        }
        return b.array();
    }

    private static short[] samples16(byte[] pcm) {
        ByteBuffer b = ByteBuffer.wrap(pcm).order(ByteOrder.LITTLE_ENDIAN);
        short[] out = new short[pcm.length / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = b.getShort();
        }
        return out;
    }

    @Test
    public void upsamplingKeepsTheDurationAndInterpolates() throws Exception {
        File in = folder.newFile("in.pcm");
        File out = new File(folder.getRoot(), "out.pcm");
        // one second of 4 Hz mono audio at 16 bits
        Files.write(in.toPath(), pcm16((short) 0, (short) 1000, (short) 2000, (short) 3000));

        AudioControl control = new AudioControl();
        control.resample(in.getPath(), out.getPath(), 4, 8, 16, 1);
        control.release();

        short[] result = samples16(Files.readAllBytes(out.toPath()));
        assertEquals(8, result.length);
        assertEquals(0, result[0]);
        assertEquals(500, result[1]);
        assertEquals(1000, result[2]);
        assertEquals(3000, result[7]);
    }

    @Test
    public void downsamplingStereoHalvesTheFrames() throws Exception {
        File in = folder.newFile("st.pcm");
        File out = new File(folder.getRoot(), "st2.pcm");
        Files.write(in.toPath(), pcm16((short) 10, (short) -10, (short) 20, (short) -20,
                (short) 30, (short) -30, (short) 40, (short) -40));

        new AudioControl().resample(in.getPath(), out.getPath(), 48000, 24000, 16, 2);

        assertArrayEquals(new short[]{10, -10, 30, -30}, samples16(Files.readAllBytes(out.toPath())));
    }

    @Test
    public void stereoToMonoAveragesAndMonoToStereoRepeats() {
        byte[] mono = PcmChannelConverter.convertChannelsByMode(2, 1, 2, pcm16((short) 100, (short) 300, (short) -50, (short) -150));
        assertArrayEquals(new short[]{200, -100}, samples16(mono));

        byte[] stereo = PcmChannelConverter.convertChannelsByMode(1, 2, 2, pcm16((short) 7, (short) -8));
        assertArrayEquals(new short[]{7, 7, -8, -8}, samples16(stereo));
    }

    @Test
    public void sampleWidthChangesScaleTheValue() {
        // 16-bit 256 is 8-bit 1 (stored unsigned as 129)
        byte[] eight = PcmChannelConverter.convertChannels(2, 1, pcm16((short) 256, (short) -512));
        assertArrayEquals(new byte[]{(byte) 129, (byte) 126}, eight);
        assertArrayEquals(new short[]{256, -512}, samples16(PcmChannelConverter.convertChannels(1, 2, eight)));
    }
}
