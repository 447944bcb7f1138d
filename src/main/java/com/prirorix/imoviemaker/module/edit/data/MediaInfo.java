/*
 * Read-only view of one clip's media: its pixel and display sizes, bit rate, duration, frame rate,
 * orientation, location and the path or bundled id holding the data.
 */
package com.prirorix.imoviemaker.module.edit.data;

/**
 * What the editor knows about one clip's media, a picture (MediaItem) or a video.
 */
public interface MediaInfo {
    int getDisplayHeight();

    int getWidth();

    int getDisplayWidth();

    int getBitRate();

    long getDuration();

    int getFrameRate();

    int getHeight();

    String[] getLocation();

    String getPath();

    int getOrientation();

    /**
     * The res/raw id of a bundled clip, or 0 for media on disk.
     */
    int getRawResId();
}
