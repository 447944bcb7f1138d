/*
 * A b_2 adapter for a NativeAd whose a() check returns true in every case.
 */
package com.facebook.ads;

import com.facebook.ads.internal.adapters.b_2;

class NativeAdAlwaysValidAdapter extends b_2 {

  final NativeAd ad;

  NativeAdAlwaysValidAdapter(NativeAd ad) {
    this.ad = ad;
  }

  @Override
  public boolean a() {
    return true;
  }
}
