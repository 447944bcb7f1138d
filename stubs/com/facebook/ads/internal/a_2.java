// Stand-in for Facebook Audience Network 4.x internals (not served): com.facebook.ads.internal.a (shrunk name),
// the ad-adapter listener the public ad classes bridge from. Each event defaults to nothing.
package com.facebook.ads.internal;

import android.view.View;

import com.facebook.ads.internal.adapters.AdAdapter;
import com.facebook.ads.internal.adapters.v;

public abstract class a_2 {

    /** Clicked. */
    public void a() {
    }

    /** A view to present. */
    public void a(View view) {
    }

    /** An adapter loaded. */
    public void a(AdAdapter adapter) {
    }

    /** A native ad's data loaded. */
    public void a(v data) {
    }

    /** The load failed. */
    public void a(b_2 error) {
    }

    /** Impression logged. */
    public void b() {
    }

    /** Video completed. */
    public void c() {
    }

    /** Interstitial displayed. */
    public void d() {
    }

    /** Interstitial dismissed. */
    public void e() {
    }
}
