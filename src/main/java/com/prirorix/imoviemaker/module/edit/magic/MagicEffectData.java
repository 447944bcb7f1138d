/*
 * Plain holder for one magic effect segment: a bitmap, index and point arrays, a name, a scale,
 * and time and duration arrays; MagicGifManager.collectMagicData gathers these from every placed
 * view.
 */
package com.prirorix.imoviemaker.module.edit.magic;

import android.graphics.Bitmap;

public class MagicEffectData {
    private Bitmap bitmap;
    private int[] indices;
    private int[] points;
    private String name;
    private float scale;
    private long[] times;
    private long[] durations;

    public MagicEffectData() {
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    /**
     * Setters keep the caller's array reference and getters hand back that same array, so a later
     * edit by either side changes the stored data.
     */
    public void setIndices(int[] indices) {
        this.indices = indices;
    }

    public int[] getIndices() {
        return this.indices;
    }

    public void setPoints(int[] points) {
        this.points = points;
    }

    public int[] getPoints() {
        return this.points;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setTimes(final long[] times) {
        this.times = times;
    }

    public void setDurations(final long[] durations) {
        this.durations = durations;
    }

    public void setScale(final float scale) {
        this.scale = scale;
    }

    public long[] getTimes() {
        return this.times;
    }

    public long[] getDurations() {
        return this.durations;
    }

    public float getScale() {
        return this.scale;
    }

}
