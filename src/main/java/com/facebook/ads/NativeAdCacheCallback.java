/*
 * Runs once ad.h, the object the media URLs were queued on, calls back, and finishes the native ad
 * load.
 */
package com.facebook.ads;

import com.facebook.ads.internal.adapters.v;
import com.facebook.ads.internal.c.a_2;

class NativeAdCacheCallback implements a_2 {

  final NativeAdListenerAdapter nativeAd;
  final v adapter;

  NativeAdCacheCallback(NativeAdListenerAdapter nativeAd, v adapter) {
    this.nativeAd = nativeAd;
    this.adapter = adapter;
  }

  @Override
  public void a() {
    // The adapter is stored on the ad before n() and o() run, and the listener's onAdLoaded comes
    // last.
    nativeAd.ad.a = adapter;

    nativeAd.ad.n();
    nativeAd.ad.o();

    if (nativeAd.ad.i != null) {
      nativeAd.ad.i.onAdLoaded(nativeAd.ad);
    }
  }
}
