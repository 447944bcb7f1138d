// Stand-in for Facebook Audience Network 4.x internals (not served): com.facebook.ads.internal.g.q (shrunk name),
// the data sent with an ad event.
package com.facebook.ads.internal.g;

public class q {
}
