/*
 * Aspect presets, each storing width, height and their float quotient, so 16 by 9 gives about
 * 1.778. Only CUSTOM can change, and because each enum constant is one shared instance, a change
 * is seen everywhere.
 */
package com.prirorix.imoviemaker.tools.av.edit;

public enum VideoCropRatio {

    INS_RECT(1, 1),
    INS_A(4, 5),
    YOU_TUBE(16, 9),
    MUSICALLY(9, 16),
    CUSTOM(1, 1);

    private int width;

    private int height;

    private float ratio;

    VideoCropRatio(int w, int h) {
        setDimensions(w, h);
    }

    private void setDimensions(int w, int h) {
        width = w;
        height = h;
        ratio = ((float) width / height);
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

    public void setRatio(int w, int h) {
        if (this.equals(CUSTOM)) {
            setDimensions(w, h);
        }
    }

    /**
     * Sets only the quotient, so getWidth and getHeight keep their earlier values.
     */
    public void setRatio(float ratio) {
        if (this.equals(CUSTOM)) {
            this.ratio = ratio;
        }
    }

}
