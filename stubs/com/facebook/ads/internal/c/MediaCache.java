// Stand-in for Facebook Audience Network 4.x internals (not served): the media cache of a native ad (field
// h of NativeAd). The stand-in downloads nothing: the done callback runs at once.
package com.facebook.ads.internal.c;

public class MediaCache {

    /** Asks for an image. */
    public void a(String imageUrl) {
    }

    /** Asks for a video. */
    public void b(String videoUrl) {
    }

    /** Calls back once everything asked for is cached. */
    public void a(a_2 callback) {
        callback.a();
    }
}
