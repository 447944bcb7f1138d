/*
 * Immutable message carrying the chosen export width, height and resolution level; all three are
 * set once in the constructor and only read afterwards.
 */
package com.prirorix.imoviemaker.module.edit.model;

/**
 * The export resolution chosen: the output size and its level (480, 720 or 1080).
 */
public class ResolutionEvent {
    private final int width;
    private final int height;
    private final int resolution;

    public ResolutionEvent(int width, int height, int resolution) {
        this.width = width;
        this.height = height;
        this.resolution = resolution;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getResolution() {
        return resolution;
    }
}
