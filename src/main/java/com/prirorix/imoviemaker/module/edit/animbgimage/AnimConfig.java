/*
 * Holds the values that FrameCache.parseConfig reads from a theme's JSON file: the frame image
 * names, the optional intro image names, one duration per frame, the position and size, the
 * isOneTime flag, the background image name and the scale type.
 */
package com.prirorix.imoviemaker.module.edit.animbgimage;

import java.util.List;

/**
 * Animation configuration parsed from a theme's JSON file.
 */
public class AnimConfig {
    /**
     * Image names without extension. FrameCache reads one duration per entry, so durations needs
     * at least as many entries as this list.
     */
    private List<String> itemList;
    /**
     * Intro image names, which replace the first items when the intro is requested; the list is
     * empty otherwise.
     */
    private List<String> introduce;
    private List<Integer> durations;
    private int x, y, width, height;
    private boolean oneTime;
    /** Background PNG file name (without extension). */
    private String background;
    /** Scale type of the frames: "fit_xy", "fit_start", "fit_end". */
    private String scaleType;

    public void setItemList(List<String> lists) {
        this.itemList = lists;
    }

    public void setIntroduce(List<String> introduce) {
        this.introduce = introduce;
    }

    public List<String> getItemList() {
        return itemList;
    }

    public List<String> getIntroduce() {
        return introduce;
    }

    public void setDurations(List<Integer> durations) {
        this.durations = durations;
    }

    public List<Integer> getDurations() {
        return durations;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setOneTime(boolean oneTime) {
        this.oneTime = oneTime;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getBackground() {
        return background;
    }

    public void setScaleType(String scaleType) {
        this.scaleType = scaleType;
    }

    public String getScaleType() {
        return scaleType;
    }
}
