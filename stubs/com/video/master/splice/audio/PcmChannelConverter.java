// Stand-in for com.video.master.splice.audio.PcmChannelConverter of the video joining library
// (com.video.master.splice), which no Maven registry serves. Interleaved little-endian PCM.
package com.video.master.splice.audio;

public class PcmChannelConverter {

    /**
     * Changes the channel count of interleaved PCM: going down, the source channels of a frame
     * are averaged into each target channel; going up, the frame's channels are repeated in turn.
     */
    public static byte[] convertChannelsByMode(int srcChannels, int dstChannels, int bytesPerSample, byte[] src) {
        if (srcChannels == dstChannels) {
            return src;
        }
        int frames = src.length / (srcChannels * bytesPerSample);
        byte[] out = new byte[frames * dstChannels * bytesPerSample];
        for (int f = 0; f < frames; f++) {
            int in = f * srcChannels * bytesPerSample;
            int o = f * dstChannels * bytesPerSample;
            if (dstChannels < srcChannels) {
                long sum = 0;
                for (int c = 0; c < srcChannels; c++) {
                    sum += readSample(src, in + c * bytesPerSample, bytesPerSample);
                }
                long mixed = sum / srcChannels;
                for (int c = 0; c < dstChannels; c++) {
                    writeSample(out, o + c * bytesPerSample, bytesPerSample, mixed);
                }
            } else {
                for (int c = 0; c < dstChannels; c++) {
                    System.arraycopy(src, in + (c % srcChannels) * bytesPerSample, out, o + c * bytesPerSample, bytesPerSample);
                }
            }
        }
        return out;
    }

    /**
     * Changes the sample width (bytes per sample, 1 to 4) of PCM; 8-bit PCM is unsigned, the
     * wider ones signed.
     */
    public static byte[] convertChannels(int srcBytes, int dstBytes, byte[] src) {
        if (srcBytes == dstBytes) {
            return src;
        }
        int samples = src.length / srcBytes;
        byte[] out = new byte[samples * dstBytes];
        for (int i = 0; i < samples; i++) {
            long value = readSample(src, i * srcBytes, srcBytes);
            int shift = (dstBytes - srcBytes) * 8;
            value = shift >= 0 ? value << shift : value >> -shift;
            writeSample(out, i * dstBytes, dstBytes, value);
        }
        return out;
    }

    static long readSample(byte[] data, int offset, int bytes) {
        if (bytes == 1) {
            return (data[offset] & 0xff) - 128;
        }
        long value = 0;
        for (int b = 0; b < bytes; b++) {
            value |= (long) (data[offset + b] & 0xff) << (8 * b);
        }
        // sign-extend from the sample's top bit
        int unused = 64 - 8 * bytes;
        return (value << unused) >> unused;
    }

    static void writeSample(byte[] data, int offset, int bytes, long value) {
        if (bytes == 1) {
            data[offset] = (byte) (value + 128);
            return;
        }
        for (int b = 0; b < bytes; b++) {
            data[offset + b] = (byte) (value >> (8 * b));
        }
    }
}
