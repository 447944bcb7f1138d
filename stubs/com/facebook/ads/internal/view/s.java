// Stand-in for Facebook Audience Network 4.x internals (not served): com.facebook.ads.internal.view.s (shrunk name),
// told when a native ad's view changes visibility.
package com.facebook.ads.internal.view;

public interface s {
    void a(int visibility);
}
