/*
 * Immutable set of width, height, frame rate and bitrate in bits per second; the frame rate is
 * readable only through toString, which prints, for example, "1280x720 30 @4000000 bps".
 */
package com.prirorix.imoviemaker.tools.audiovideo;

public class VideoEncoderConfig {
    protected final int width;
    protected final int height;
    protected final int frameRate;
    protected final int bitrate;

    public VideoEncoderConfig(int width, int height, int frameRate, int bitrate) {
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.bitrate = bitrate;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public int getBitrate() {
        return this.bitrate;
    }

    @Override
    public String toString() {
        return "VideoEncoderConfig: " + this.width + "x" + this.height + " " + this.frameRate + " @" + this.bitrate + " bps";
    }
}
