// Stand-in for Facebook Audience Network 4.x internals (not served): com.facebook.ads.internal.c.a (shrunk name),
// called when the media asked for are cached.
package com.facebook.ads.internal.c;

public interface a_2 {

    void a();
}
