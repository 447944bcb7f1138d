/*
 * Turns internal ad events into NativeAd listener calls. On load it logs the load time, then
 * queues icon, image, child cover image and video URLs on ad.h according to the cache flags. It
 * then registers a NativeAdCacheCallback that finishes loading. Child ads receive a
 * NativeAdEventForwarder so their clicks reach the parent's listener.
 */
package com.facebook.ads;

import android.text.TextUtils;

import com.facebook.ads.internal.a_2;
import com.facebook.ads.internal.b_2;
import com.facebook.ads.internal.adapters.AdAdapter;
import com.facebook.ads.internal.adapters.v;
import com.facebook.ads.internal.server.AdPlacementType;
import com.facebook.ads.internal.util.c_2;

import java.util.EnumSet;

class NativeAdListenerAdapter extends a_2 {

  final NativeAd ad;
  final EnumSet flags;

  NativeAdListenerAdapter(NativeAd ad, EnumSet flags) {
    this.ad = ad;
    this.flags = flags;
  }

  @Override
  public void a() {
    if (ad.i != null) {
      ad.i.onAdClicked(ad);
    }
  }

  @Override
  public void a(AdAdapter adapter) {
    if (ad.j != null) {
      ad.j.c();
    }
  }

  @Override
  public void a(v data) {
    // The elapsed time is the current time minus ad.z, and this log is sent even when data is
    // null.
    c_2.a(
        com.facebook.ads.internal.util.b_2.a(
            com.facebook.ads.internal.util.b_2.b_3.LOADING_AD,
            AdPlacementType.NATIVE,
            System.currentTimeMillis() - ad.z,
            null));

    if (data == null) {
      return;
    }

    if (flags.contains(NativeAd.MediaCacheFlag.ICON) && data.k() != null) {
      ad.h.a(data.k().getUrl());
    }

    if (flags.contains(NativeAd.MediaCacheFlag.IMAGE)) {
      if (data.l() != null) {
        ad.h.a(data.l().getUrl());
      }

      if (data.A() != null) {
        for (NativeAd child : data.A()) {
          if (child.getAdCoverImage() != null) {
            ad.h.a(child.getAdCoverImage().getUrl());
          }
        }
      }
    }

    // Video is queued through h.b instead of h.a, and only when the URL is non-empty.
    if (flags.contains(NativeAd.MediaCacheFlag.VIDEO) && !TextUtils.isEmpty(data.w())) {
      ad.h.b(data.w());
    }

    // The callback is added only after every URL for the selected flags has been queued.
    ad.h.a(new NativeAdCacheCallback(this, data));

    if (ad.i != null && data.A() != null) {
      NativeAdEventForwarder eventForwarder = new NativeAdEventForwarder(this);
      for (NativeAd child : data.A()) {
        child.a(eventForwarder);
      }
    }
  }

  @Override
  public void a(b_2 error) {
    if (ad.i != null) {
      ad.i.onError(ad, error.b());
    }
  }

  @Override
  public void b() {
    // Native ads handle their own impressions, so any call to b() throws.
    throw new IllegalStateException("Native ads manager their own impressions.");
  }
}
