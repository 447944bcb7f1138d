// Stand-in for Facebook Audience Network 4.x internals (not served): com.facebook.ads.internal.util.g (shrunk name),
// sizes a banner's web view to its AdSize.
package com.facebook.ads.internal.util;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.AdSize;

public class g {

    public static void a(DisplayMetrics metrics, View view, AdSize size) {
        int height = size.getHeight() > 0 ? Math.round(size.getHeight() * metrics.density) : RelativeLayout.LayoutParams.MATCH_PARENT;
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));
    }
}
