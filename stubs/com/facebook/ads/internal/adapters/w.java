// Stand-in for Facebook Audience Network 4.x internals (not served): com.facebook.ads.internal.adapters.w (shrunk
// name), the listener of a native ad adapter.
package com.facebook.ads.internal.adapters;

import com.facebook.ads.AdError;

public interface w {

    void a(v ad);

    void a(v ad, AdError error);

    void b(v ad);

    void c(v ad);
}
