// Stand-in for Facebook Audience Network 4.x internals (not served): com.facebook.ads.internal.adapters.v (shrunk
// name), a loaded native ad's data.
package com.facebook.ads.internal.adapters;

import com.facebook.ads.NativeAd;

import java.util.List;

public abstract class v implements AdAdapter {

    /** The icon. */
    public abstract NativeAd.Image k();

    /** The cover image. */
    public abstract NativeAd.Image l();

    /** The child ads of a carousel ad, or null. */
    public abstract List<NativeAd> A();

    /** The video URL, or null. */
    public abstract String w();

    /** The ad view's visibility changed. */
    public abstract void a(int visibility);
}
