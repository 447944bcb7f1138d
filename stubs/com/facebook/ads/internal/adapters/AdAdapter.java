// Stand-in for Facebook Audience Network 4.x internals (not served): com.facebook.ads.internal.adapters.AdAdapter,
// a network adapter that loaded an ad.
package com.facebook.ads.internal.adapters;

public interface AdAdapter {
}
