/*
 * Aspect ratios stored as width and height plus a cached width/height float; only CUSTOM accepts
 * new values, and because each enum constant is one shared instance, a change to CUSTOM is seen
 * everywhere.
 */
package com.prirorix.imoviemaker.tools.gpuimage.scale;

public enum GPUImageScaleRatio {
    INS_RECT(1, 1),
    INS_A(4, 5),
    YOU_TUBE(16, 9),
    MUSICALLY(9, 16),
    CUSTOM(1, 1);

    private int width;
    private int height;

    private float ratio;

    GPUImageScaleRatio(int width, int height) {
        setSize(width, height);
    }

    private void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        // Casting before dividing keeps the fraction: YOU_TUBE gives 16/9 ≈ 1.78, not 1.
        this.ratio = (float) this.width / this.height;
    }

    public int getHeight() {
        return height;
    }

    public float getRatio() {
        return ratio;
    }

    public int getWidth() {
        return width;
    }

    public void setRatio(int width, int height) {
        if (this.equals(CUSTOM)) {
            setSize(width, height);
        }
    }

    /**
     * Changes only the cached ratio and leaves width and height as they were.
     */
    public void setRatio(float ratio) {
        if (this.equals(CUSTOM)) {
            this.ratio = ratio;
        }
    }
}
