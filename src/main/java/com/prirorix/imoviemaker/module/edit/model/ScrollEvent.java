/*
 * Mutable message filled in through setters before it is posted; receivers read the cover position
 * and the delay.
 */
package com.prirorix.imoviemaker.module.edit.model;

/**
 * Posted after an animated theme cover has loaded: the cover at position plays for imageSize ms
 * (the summed GIF frame delays), then the next cover is animated.
 */
public class ScrollEvent {
    private int size;
    private int offset;
    private int imageSize;
    private int position;

    public void setSize(int size) {
        this.size = size;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setImageSize(int imageSize) {
        this.imageSize = imageSize;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    // The delay to wait is the length of the loaded GIF.
    public long getDelay() {
        // imageSize is widened to long; if it was never set, the delay is 0 and there is no wait.
        return imageSize;
    }

    public int getPosition() {
        return position;
    }
}
