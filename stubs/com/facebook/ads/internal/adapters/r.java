// Stand-in for Facebook Audience Network 4.x internals (not served): com.facebook.ads.internal.adapters.r (shrunk
// name), the adapter of an instream video ad.
package com.facebook.ads.internal.adapters;

public class r implements AdAdapter {
}
