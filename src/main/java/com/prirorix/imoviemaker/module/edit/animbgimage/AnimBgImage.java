/*
 * Holds one animation frame: its image drawable, its display time, the file path of its item
 * image, and the time windows a seek computes for it. FrameCache fills in the drawable, duration
 * and path when it loads a theme. AnimBgImageView reads these to schedule playback, and on a seek
 * it writes the start and end times and the window arrays.
 */
package com.prirorix.imoviemaker.module.edit.animbgimage;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Represents a single decoded frame inside an AnimFrameSet.
 */
public class AnimBgImage {
    private Drawable drawable;
    /**
     * Path of the item image for this frame, even for an intro frame. FrameCache.reloadFrames
     * decodes this path again to replace the intro images.
     */
    private String path;
    private int sourceIndex;
    /**
     * Display time in milliseconds. AnimBgImageView uses it as the postDelayed step between frames
     * and adds the durations up to get the loop and intro lengths.
     */
    private int duration;
    private int offset;
    private boolean inIntro;
    /**
     * Start and end of the frame in the last cycle that seekToTime walked. For the frame playing
     * at the seek position, the end is clipped to that position.
     */
    private long startTime;
    private long endTime;
    /**
     * Parallel arrays with one entry per cycle, oldest first, holding the windows in which this
     * frame was shown up to the seek position. showFrameAt matches a position against each start
     * and end pair.
     */
    private long[] timeStarts;
    private long[] timeEnds;
    // Pixel size of the frame's image, for frames whose bitmap is kept in a cache by path.
    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long[] getTimeEnds() {
        return timeEnds;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public int getOffset() {
        return offset;
    }

    public int getSourceIndex() {
        return sourceIndex;
    }

    public String getPath() {
        return path;
    }

    public long getStartTime() {
        return startTime;
    }

    public long[] getTimeStarts() {
        return timeStarts;
    }

    public boolean isInIntro() {
        return inIntro;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getDuration() {
        return duration;
    }

    public void setSourceIndex(int sourceIndex) {
        this.sourceIndex = sourceIndex;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setTimeStarts(long[] timeStarts) {
        this.timeStarts = timeStarts;
    }

    /** Returns the Bitmap backing this frame's drawable, or null if no drawable is set. */
    public Bitmap getBitmap2() {
        // The cast needs a BitmapDrawable, which is what FrameCache builds for every frame.
        return drawable == null ? null : ((BitmapDrawable) drawable).getBitmap();
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setInIntro(boolean inIntro) {
        this.inIntro = inIntro;
    }

    public void setTimeEnds(long[] timeEnds) {
        this.timeEnds = timeEnds;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
