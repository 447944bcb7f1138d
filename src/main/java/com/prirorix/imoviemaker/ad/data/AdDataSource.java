/*
 * Wraps one NativeAd together with a layout code and a bound flag. Both getters return that same
 * NativeAd. The AdViewBinder methods call the ad with no null check, so they need an ad for which
 * isUnavailable is false.
 */
package com.prirorix.imoviemaker.ad.data;

import com.facebook.ads.NativeAd;

/**
 * A native ad for a list slot: the Facebook ad behind it, the layout it is shown in, and whether it
 * has been bound (shown) already. An ad that never loaded is unavailable and shows nothing.
 */
public class AdDataSource {
    public static final int LAYOUT_AD_CHOICES = 0;
    public static final int LAYOUT_LEFT_CLOSE = 1;
    public static final int LAYOUT_ALT = 2;

    private final NativeAd nativeAd;
    private final int layout;
    /**
     * Starts false; AdViewBinder.ignoreAd sets it to true.
     */
    private boolean adBound;

    public AdDataSource(NativeAd nativeAd, int layout) {
        this.nativeAd = nativeAd;
        this.layout = layout;
    }

    public boolean isUnavailable() {
        return nativeAd == null || !nativeAd.isAdLoaded();
    }

    /**
     * A layout code outside the three constants makes all three layout tests false.
     */
    public boolean hasAdChoices() {
        return layout == LAYOUT_AD_CHOICES;
    }

    public boolean isLeftClose() {
        return layout == LAYOUT_LEFT_CLOSE;
    }

    public boolean isAltLayout() {
        return layout == LAYOUT_ALT;
    }

    public boolean isAdBound() {
        return adBound;
    }

    public void setAdBound(boolean adBound) {
        this.adBound = adBound;
    }

    public NativeAd getAdChoicesInfo() {
        return nativeAd;
    }

    public NativeAd getAdId() {
        return nativeAd;
    }
}
