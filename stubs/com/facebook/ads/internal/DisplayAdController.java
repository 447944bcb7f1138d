// Stand-in for Facebook Audience Network 4.x internals (not served): com.facebook.ads.internal.DisplayAdController,
// the controller behind a banner, interstitial or native ad (field type in the public classes).
package com.facebook.ads.internal;

public class DisplayAdController {

    /** Starts the refresh cycle of a loaded ad. */
    public void c() {
    }

    /** Releases the controller. */
    public void d() {
    }
}
