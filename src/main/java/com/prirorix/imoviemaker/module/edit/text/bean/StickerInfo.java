/*
 * A plain data holder describing one sticker or text for the export. It holds the bitmap to draw,
 * the transform the preview gave it, the two sizes needed to map preview coordinates onto the
 * video frame, and the time span in which it shows. There is no logic: each field is set and read
 * only through its own setter and getter, and none of them checks a range or ties one value to
 * another.
 */
package com.prirorix.imoviemaker.module.edit.text.bean;

/**
 * A sticker or text as the export draws it: its bitmap, where it sits on the preview surface
 * (position, pivot, rotation, scale), the surface and video sizes to map it with, and when it shows.
 */
public class StickerInfo {

    /**
     * The pivot point that rotation and scale act around, in preview-surface coordinates like x
     * and y.
     */
    private float pivotX;
    private float pivotY;
    /**
     * Rotation as the preview view reported it; nothing here converts it or limits its range.
     */
    private float rotation;
    /**
     * Independent horizontal and vertical scale factors; like every float here they start at 0
     * until set.
     */
    private float scaleX;
    private float scaleY;
    /**
     * Position on the preview surface; it has to be mapped to video pixels with the surface and
     * video sizes below.
     */
    private float x;
    private float y;
    /**
     * The image that is actually drawn; this holder only keeps the reference and does not copy or
     * recycle the bitmap.
     */
    private android.graphics.Bitmap bitmap;
    /**
     * The target frame size; together with surfaceWidth and surfaceHeight it gives the scale from
     * preview to video.
     */
    private int videoWidth;
    private int videoHeight;
    private int surfaceWidth;
    private int surfaceHeight;
    /**
     * The window during which the sticker shows. Nothing here requires startTime to be at most
     * endTime.
     */
    private long startTime;
    private long endTime;

    public float getPivotX() {
        return pivotX;
    }

    public void setPivotX(float pivotX) {
        this.pivotX = pivotX;
    }

    public float getPivotY() {
        return pivotY;
    }

    public void setPivotY(float pivotY) {
        this.pivotY = pivotY;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getScaleX() {
        return scaleX;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public android.graphics.Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(android.graphics.Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public int getSurfaceWidth() {
        return surfaceWidth;
    }

    public void setSurfaceWidth(int surfaceWidth) {
        this.surfaceWidth = surfaceWidth;
    }

    public int getSurfaceHeight() {
        return surfaceHeight;
    }

    public void setSurfaceHeight(int surfaceHeight) {
        this.surfaceHeight = surfaceHeight;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
