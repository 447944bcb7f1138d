// Stand-in for Facebook Audience Network 4.x internals (not served): com.facebook.ads.internal.adapters.b (shrunk
// name), a check a native ad answers (a(): whether it holds).
package com.facebook.ads.internal.adapters;

public abstract class b_2 {

    public abstract boolean a();
}
