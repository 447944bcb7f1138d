// Stand-in for Facebook Audience Network 4.x internals (not served): com.facebook.ads.internal.b (shrunk name),
// an internal error that carries the public AdError.
package com.facebook.ads.internal;

import com.facebook.ads.AdError;

public class b_2 {

    private final AdError error;

    public b_2(AdError error) {
        this.error = error;
    }

    public AdError b() {
        return error;
    }
}
