// Stand-in for Facebook Audience Network 4.x internals (not served): com.facebook.ads.internal.util.y (shrunk name),
// the reward server's answer; a() is whether the reward was granted.
package com.facebook.ads.internal.util;

public class y {

    private final boolean granted;

    public y(boolean granted) {
        this.granted = granted;
    }

    public boolean a() {
        return granted;
    }
}
