// Stand-in for com.video.master.splice.audio.AudioControl of the video joining library
// (com.video.master.splice), which no Maven registry serves (the original resampled natively).
// Here the resampling is done in Java, by linear interpolation between neighbouring frames.
package com.video.master.splice.audio;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AudioControl {

    /**
     * Reads interleaved little-endian PCM at srcRate from inPath and writes it at dstRate to
     * outPath, with the same sample width (bitWidth) and channel count. A file that cannot be read
     * or written is logged and left.
     */
    public void resample(String inPath, String outPath, int srcRate, int dstRate, int bitWidth, int channels) {
        int bytes = bitWidth / 8;
        int frameSize = bytes * channels;
        byte[] src;
        try (InputStream in = new BufferedInputStream(new FileInputStream(inPath))) {
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) > 0) {
                all.write(chunk, 0, n);
            }
            src = all.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        int srcFrames = src.length / frameSize;
        long dstFrames = (long) srcFrames * dstRate / srcRate;
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(outPath))) {
            byte[] frame = new byte[frameSize];
            for (long f = 0; f < dstFrames; f++) {
                double pos = (double) f * srcRate / dstRate;
                int i0 = (int) pos;
                int i1 = Math.min(i0 + 1, srcFrames - 1);
                double t = pos - i0;
                for (int c = 0; c < channels; c++) {
                    long a = PcmChannelConverter.readSample(src, i0 * frameSize + c * bytes, bytes);
                    long b = PcmChannelConverter.readSample(src, i1 * frameSize + c * bytes, bytes);
                    PcmChannelConverter.writeSample(frame, c * bytes, bytes, Math.round(a + (b - a) * t));
                }
                out.write(frame);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Nothing is held between calls in this stand-in.
     */
    public void release() {
    }
}
