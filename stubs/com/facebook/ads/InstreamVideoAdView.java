// Stand-in for Facebook Audience Network 4.x (not served: the project builds without it):
// com.facebook.ads.InstreamVideoAdView. Fields carry the SDK's shrunk names read by the
// project's InstreamAdListenerAdapter and InstreamVideoAdListener. Every load ends in onError with
// AdError.NO_FILL.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.internal.DisplayAdController;
import com.facebook.ads.internal.b_2;

public class InstreamVideoAdView extends RelativeLayout implements Ad {

    /**
     * The SDK's public listener of this view (its SDK name, InstreamVideoAdListener, is taken in
     * this package by the project's class of that name).
     */
    public interface VideoAdListener extends AdListener {
        void onAdVideoComplete(Ad ad);
    }

    DisplayAdController c;
    boolean e;
    VideoAdListener f;
    View g_3;

    public InstreamVideoAdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(VideoAdListener listener) {
        f = listener;
    }

    @Override
    public void loadAd() {
        final InstreamAdListenerAdapter bridge = new InstreamAdListenerAdapter(this);
        // Every load fails with NO_FILL here and e stays false; the SDK requests an instream video
        // from the network.
        new Handler(Looper.getMainLooper()).post(() -> bridge.a(new b_2(AdError.NO_FILL)));
    }

    public boolean isAdLoaded() {
        return e;
    }

    @Override
    public void destroy() {
        removeAllViews();
        e = false;
    }
}
