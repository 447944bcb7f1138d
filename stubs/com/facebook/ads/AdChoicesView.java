// Stand-in for Facebook Audience Network 4.x (not served: the project builds without it):
// com.facebook.ads.AdChoicesView, the small AdChoices badge of a native ad (empty here).
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdChoicesView extends RelativeLayout {

    /**
     * Empty, unlike Audience Network's view, which shows the AdChoices icon.
     */
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
