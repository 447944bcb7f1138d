// Stand-in for Facebook Audience Network 4.x (not served: the project builds without it):
// com.facebook.ads.MediaView, an ad's image or video; the project's MediaViewEventAdapter reads
// its renderer e.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MediaView extends RelativeLayout {

    final MediaViewVideoRenderer e;

    public MediaView(Context context) {
        this(context, null);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        e = new MediaViewVideoRenderer(context);
        addView(e);
    }

    /**
     * Ignores the listener here; the SDK reports the media's playback events to it.
     */
    public void setListener(MediaViewListener listener) {
    }
}
