package com.facebook.ads;

import com.facebook.ads.internal.j.a_2;

class NativeAdCompletionListener extends a_2.a_3 {

  final NativeAd ad;

  NativeAdCompletionListener(NativeAd ad) {
    this.ad = ad;
  }

  @Override
  public void a() {
    // p.b() runs here only when p and r are set; with no r it runs below.
    ad.q.a();

    if (ad.p != null && ad.r != null) {
      ad.p.b();
    }

    // With no r, p is released and cleared, and r is not set up.
    if (ad.r == null) {
      if (ad.p != null) {
        ad.p.b();
        ad.p = null;
      }
      return;
    }

    ad.r.a(ad.m);
    ad.r.a(ad.v);
    ad.r.a(ad.w);
    ad.r.b(ad.x != null);
    ad.r.c(ad.l());
    ad.r.a();
  }
}
