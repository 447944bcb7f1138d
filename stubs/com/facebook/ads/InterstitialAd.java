// Stand-in for Facebook Audience Network 4.x (not served: the project builds without it):
// com.facebook.ads.InterstitialAd. Fields carry the SDK's shrunk names read by the project's
// InterstitialAdListenerAdapter. Every load ends in onError with AdError.NO_FILL, so it is never
// loaded and show() shows nothing.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.facebook.ads.internal.DisplayAdController;
import com.facebook.ads.internal.b_2;

public class InterstitialAd implements Ad {

    DisplayAdController d;
    boolean e;
    boolean f;
    InterstitialAdListener g_3;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        g_3 = listener;
    }

    @Override
    public void loadAd() {
        final InterstitialAdListenerAdapter bridge = new InterstitialAdListenerAdapter(this);
        new Handler(Looper.getMainLooper()).post(() -> bridge.a(new b_2(AdError.NO_FILL)));
    }

    public boolean isAdLoaded() {
        return e;
    }

    /** Shows the ad if one is loaded; returns whether it did. */
    public boolean show() {
        // Always false and displays nothing here, whereas the SDK displays a loaded interstitial.
        return false;
    }

    @Override
    public void destroy() {
        e = false;
    }
}
