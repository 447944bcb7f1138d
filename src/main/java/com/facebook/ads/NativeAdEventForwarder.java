package com.facebook.ads;

import com.facebook.ads.internal.adapters.v;
import com.facebook.ads.internal.adapters.w;

/**
 * This forwards clicks on native component ads to the nativeAd that owns it.
 */
class NativeAdEventForwarder implements w {

  final NativeAdListenerAdapter nativeAd;

  NativeAdEventForwarder(NativeAdListenerAdapter nativeAd) {
    this.nativeAd = nativeAd;
  }

  @Override
  public void a(v ad) {}

  @Override
  public void a(v ad, AdError error) {}

  @Override
  public void c(v ad) {
    if (nativeAd.ad.i != null) {
      nativeAd.ad.i.onAdClicked(nativeAd.ad);
    }
  }

  @Override
  public void b(v ad) {}
}
