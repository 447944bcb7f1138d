/*
 * Groups two fixed preset enums for video output: five bitrates from 1000 to 5000 in steps of
 * 1000, and three resolutions.
 */
package com.prirorix.imoviemaker.media;

/**
 * Holds the BitRate and MediaQuality enums.
 */
public class MediaInfo {

    /**
     * 视频的码率
     */
    public enum BitRate {
        /**
         * Declaration order rises with the value, so (ordinal() + 1) * 1000 gives it;
         * THREE_THOUSAND, for example, has ordinal 2.
         */
        ONE_THOUSAND(1000),
        TWO_THOUSAND(2000),
        THREE_THOUSAND(3000),
        FOUR_THOUSAND(4000),
        FIVE_THOUSAND(5000);

        /**
         * Each constant keeps its value here. The enum declares no getter for it.
         */
        private int bitRate;
        private BitRate(int bitRate){
            this.bitRate = bitRate;
        }
    }

    /**
     *视频的分辨率
     */
    public enum MediaQuality {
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

        /**
         * Width comes first, so LOW(640,480) is 640 wide and 480 high, and all three presets are
         * landscape.
         */
        private MediaQuality(int width, int height){
            this.width = width;
            this.height = height;
        }
    }
}
