/*
 * Passes visibility changes to the NativeAd's current adapter a, doing nothing until an adapter
 * has been set.
 */
package com.facebook.ads;

import com.facebook.ads.internal.adapters.v;
import com.facebook.ads.internal.view.s;

class NativeAdVisibilityListener implements s {

  final NativeAd ad;

  NativeAdVisibilityListener(NativeAd ad) {
    this.ad = ad;
  }

  @Override
  public void a(int newVisibility) {
    v data = ad.a;
    if (data != null) {
      data.a(newVisibility);
    }
  }
}
