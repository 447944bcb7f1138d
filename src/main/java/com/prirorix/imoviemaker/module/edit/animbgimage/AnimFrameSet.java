/*
 * Groups the frames of one animation with its loop length, intro count, background bitmap and
 * scale type. It also carries the seek state, the cycle count and the start index, which
 * AnimBgImageView.seekToTime writes and then reads back.
 */
package com.prirorix.imoviemaker.module.edit.animbgimage;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * Holds the decoded frames of an animation theme together with
 * optional background bitmap and scale-type configuration.
 */
public class AnimFrameSet {
    private ArrayList<AnimBgImage> frames;
    /**
     * Number of whole loop lengths elapsed at the last seek position.
     */
    private int shiftCount;
    private long totalDuration;
    /**
     * The first introduceCount frames are intro frames.
     */
    private int introduceCount;
    private int startIndex;

    /** Background bitmap for this theme; null if no background configured. */
    private Bitmap backgroundBitmap;
    /** Scale type string: "fit_xy" | "fit_start" | "fit_end". */
    private String scaleType;

    public AnimFrameSet(ArrayList<AnimBgImage> frames) {
        // A null or empty list leaves frames null and totalDuration at 0. Otherwise the total is
        // the sum of the frame durations; for example, 100 + 200 + 300 gives 600.
        if (frames != null && frames.size() != 0) {
            this.frames = frames;
            for (AnimBgImage frame : frames) {
                totalDuration += frame.getDuration();
            }
        }
    }

    /**
     * Does not recompute totalDuration; FrameCache.reloadFrames passes back the same list.
     */
    public void setFrames(ArrayList<AnimBgImage> frames) {
        this.frames = frames;
    }

    public long getTotalDuration() {
        return totalDuration;
    }

    public void setShiftCount(int i) {
        this.shiftCount = i;
    }

    public int getIntroduceCount() {
        return introduceCount;
    }

    public ArrayList<AnimBgImage> getFrames() {
        return frames;
    }

    public int getShiftCount() {
        return shiftCount;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setIntroduceCount(int introduceCount) {
        this.introduceCount = introduceCount;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public Bitmap getBackgroundBitmap() {
        return backgroundBitmap;
    }

    public void setBackgroundBitmap(Bitmap backgroundBitmap) {
        this.backgroundBitmap = backgroundBitmap;
    }

    public String getScaleType() {
        return scaleType;
    }

    public void setScaleType(String scaleType) {
        this.scaleType = scaleType;
    }
}
