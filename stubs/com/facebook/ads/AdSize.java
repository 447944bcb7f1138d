// Stand-in for Facebook Audience Network 4.x (not served: the project builds without it):
// com.facebook.ads.AdSize, a banner's size (AdView keeps it for its layout helper).
package com.facebook.ads;

public class AdSize {

    public static final AdSize BANNER_HEIGHT_50 = new AdSize(-1, 50);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
