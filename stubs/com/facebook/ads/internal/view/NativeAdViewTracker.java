// Stand-in for Facebook Audience Network 4.x internals (not served): the tracker of a native ad's registered
// views (field r of NativeAd): the view, its clickable children, the client token, then a() starts.
package com.facebook.ads.internal.view;

import android.view.View;

import java.util.List;

public class NativeAdViewTracker {

    public void a(View adView) {
    }

    public void a(List<View> clickableViews) {
    }

    public void a(String clientToken) {
    }

    /** Whether the ad has a video. */
    public void b(boolean hasVideo) {
    }

    /** Whether the view is the SDK's own layout. */
    public void c(boolean ownLayout) {
    }

    /** Starts tracking. */
    public void a() {
    }
}
