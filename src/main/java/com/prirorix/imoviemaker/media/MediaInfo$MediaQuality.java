package com.prirorix.imoviemaker.media;

/**
 *视频的分辨率
 */
public enum MediaInfo$MediaQuality {
    /**
     * 高清 1280x720
     * 中清 1024x768
     * 低清 640x480
     */
    HEIGHT(1280,720),
    MIDDLE(1024, 768),
    LOW(640,480);

    /**
     * Width and height in pixels, fixed per constant, e.g. MIDDLE is 1024 by 768.
     */
    private int width;
    private int height;

    private MediaInfo$MediaQuality(int width, int height){
        this.width = width;
        this.height = height;
    }
}
