// Stand-in for Facebook Audience Network 4.x (not served: the project builds without it):
// com.facebook.ads.MediaViewVideoRenderer, the video part of a MediaView (plays nothing here).
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaViewVideoRenderer extends FrameLayout {

    private float volume = 1f;

    public MediaViewVideoRenderer(Context context) {
        super(context);
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        // Only stored here, as nothing plays.
        this.volume = volume;
    }
}
