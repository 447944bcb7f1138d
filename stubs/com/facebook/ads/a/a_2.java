// Stand-in for Facebook Audience Network 4.x internals (not served): com.facebook.ads.a.a (shrunk name), the
// listener of an instream video adapter.
package com.facebook.ads.a;

import android.view.View;

import com.facebook.ads.AdError;
import com.facebook.ads.internal.adapters.r;

public interface a_2 {

    void a(r ad);

    void a(r ad, View view);

    void a(r ad, AdError error);

    void b(r ad);

    void c(r ad);

    void d(r ad);
}
