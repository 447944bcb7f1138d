// Stand-in for Facebook Audience Network 4.x (not served: the project builds without it):
// com.facebook.ads.NativeAd. Its fields and helpers carry the SDK's shrunk names, which the
// project's NativeAd* listener classes use. Every load ends in onError with AdError.NO_FILL,
// delivered through NativeAdListenerAdapter on the main thread.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.facebook.ads.internal.DisplayAdController;
import com.facebook.ads.internal.adapters.v;
import com.facebook.ads.internal.adapters.w;
import com.facebook.ads.internal.b_2;
import com.facebook.ads.internal.c.MediaCache;
import com.facebook.ads.internal.view.NativeAdViewTracker;

import java.util.EnumSet;
import java.util.List;

public class NativeAd implements Ad {

    public enum MediaCacheFlag {
        NONE, ICON, IMAGE, VIDEO;

        public static final EnumSet<MediaCacheFlag> ALL = EnumSet.allOf(MediaCacheFlag.class);
    }

    /** An image of the ad (icon or cover). */
    public static class Image {

        private final String url;

        public Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    /** The loaded ad's data; null while nothing is loaded. */
    v a;
    final MediaCache h = new MediaCache();
    AdListener i;
    DisplayAdController j;
    /** The view registered for interaction, its clickable children, the client token. */
    View m;
    List<View> v;
    String w;
    Object x;
    com.facebook.ads.internal.j.a_2 p;
    com.facebook.ads.internal.j.a_2 q;
    NativeAdViewTracker r;
    /** When the last load started (ms). */
    long z;
    private w childListener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
        i = listener;
    }

    @Override
    public void loadAd() {
        loadAd(MediaCacheFlag.ALL);
    }

    public void loadAd(EnumSet<MediaCacheFlag> flags) {
        z = System.currentTimeMillis();
        final NativeAdListenerAdapter bridge = new NativeAdListenerAdapter(this, flags);
        // Every load fails with NO_FILL here, so a stays null; the SDK fetches an ad and fills its
        // data and media cache.
        new Handler(Looper.getMainLooper()).post(() -> bridge.a(new b_2(AdError.NO_FILL)));
    }

    public boolean isAdLoaded() {
        return a != null;
    }

    public Image getAdCoverImage() {
        return a == null ? null : a.l();
    }

    // The loaded ad's texts and icon; nothing loads here, so they are null.
    public String getAdHeadline() {
        return null;
    }

    public String getAdBodyText() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public Image getAdIcon() {
        return null;
    }

    /** Remembers the view (and its clickable children) that opens the ad. */
    public void registerViewForInteraction(View view, List<View> clickableViews) {
        // Only remembers the views here; the SDK also attaches click handling and impression
        // tracking to them.
        m = view;
        v = clickableViews;
    }

    @Override
    public void destroy() {
        a = null;
    }

    /** Whether the registered view is a native-ad layout of the SDK's own (never here). */
    boolean l() {
        return false;
    }

    /** Sets up impression logging for the loaded ad (nothing to log here). */
    void n() {
    }

    /** Sets up the loaded ad's view tracking (nothing to track here). */
    void o() {
    }

    /** The listener of a child ad's events (used for the children of a carousel ad). */
    void a(w listener) {
        childListener = listener;
    }
}
