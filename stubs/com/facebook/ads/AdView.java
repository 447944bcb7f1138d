// Stand-in for Facebook Audience Network 4.x (not served: the project builds without it):
// com.facebook.ads.AdView, a banner. Its fields carry the SDK's shrunk names, which the
// project's AdViewAdListener reads. Every load ends in onError with AdError.NO_FILL, delivered
// through AdViewAdListener on the main thread.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.internal.DisplayAdController;
import com.facebook.ads.internal.b_2;

public class AdView extends RelativeLayout implements Ad {

    final DisplayMetrics b;
    final AdSize c;
    DisplayAdController e;
    AdListener f;
    View g_3;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        b = context.getResources().getDisplayMetrics();
        c = adSize;
    }

    public void setAdListener(AdListener listener) {
        f = listener;
    }

    @Override
    public void loadAd() {
        final AdViewAdListener bridge = new AdViewAdListener(this);
        // Every load fails with NO_FILL here; the SDK requests a banner from the network and shows
        // it.
        new Handler(Looper.getMainLooper()).post(() -> bridge.a(new b_2(AdError.NO_FILL)));
    }

    @Override
    public void destroy() {
        removeAllViews();
        g_3 = null;
    }
}
