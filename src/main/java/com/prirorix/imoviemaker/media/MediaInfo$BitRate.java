package com.prirorix.imoviemaker.media;

/**
 * 视频的码率
 */
public enum MediaInfo$BitRate {
    ONE_THOUSAND(1000),
    TWO_THOUSAND(2000),
    THREE_THOUSAND(3000),
    FOUR_THOUSAND(4000),
    FIVE_THOUSAND(5000);

    /**
     * Each constant keeps its value here. The enum declares no getter for it.
     */
    private int bitRate;
    private MediaInfo$BitRate(int bitRate){
        this.bitRate = bitRate;
    }
}
