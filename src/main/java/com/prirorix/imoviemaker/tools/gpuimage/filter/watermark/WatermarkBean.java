/*
 * Plain data holder for one watermark: a bitmap, one position and size, one start and end time,
 * and four arrays that hold several start times, end times and x and y positions. Every accessor
 * reads or writes a single field with no checks, so each field stays null or zero until a caller
 * sets it.
 */
package com.prirorix.imoviemaker.tools.gpuimage.filter.watermark;

import android.graphics.Bitmap;

public class WatermarkBean {
    private Bitmap mBitmap;
    private int mX,mY;
    private int mWidth,mHeight;
    private long mStartTime;
    private long mEndTime;

    /**
     * These arrays sit beside the single-value fields, and nothing here ties their lengths to each
     * other or to mStartTime and mEndTime.
     */
    private long[] mStartTimes;
    private long[] mEndTimes;

    private int[] mXValues;
    private int[] mYValues;


    public Bitmap getBitmap() {
        return mBitmap;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getX() {
        return mX;
    }

    public long[] getStartTimes(){
        return mStartTimes;
    }

    public long[] getEndTimes(){
        return  mEndTimes;
    }

    public int[] getXValues() {
        return mXValues;
    }

    public int getY() {
        return mY;
    }

    public int[] getYValues() {
        return mYValues;
    }

    public long getStartTime() {
        return mStartTime;
    }

    @Override
    public String toString() {
        // Only the scalar fields are printed; the four arrays are left out.
        return "WatermarkBean{" +
                "mBitmap=" + mBitmap +
                ", mX=" + mX +
                ", mY=" + mY +
                ", mWidth=" + mWidth +
                ", mHeight=" + mHeight +
                ", mStartTime=" + mStartTime +
                ", mEndTime=" + mEndTime +
                '}';
    }


    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public void setStartTime(long startTime) {
        mStartTime = startTime;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public void setX(int x) {
        mX = x;
    }

    public void setY(int y) {
        mY = y;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public void setEndTime(long endTime) {
        mEndTime = endTime;
    }

    /**
     * The array setters store the caller's reference, so later writes to that array are seen
     * through the getters.
     */
    public void setStartTimes(long[] startTimes){
        mStartTimes=startTimes;
    }

    public void setEndTimes(long[] endTimes){
        mEndTimes=endTimes;
    }

    public void setYValues(int[] yValues){
        mYValues=yValues;
    }
    public void setXValues(int[] xValues){
        mXValues=xValues;
    }

}
