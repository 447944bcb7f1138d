/*
 * Forwards internal ad events for an InterstitialAd to its listener g_3, checking it for null on
 * each call. Loading sets e. Dismissal clears f, calls d() on d and drops it, then notifies the
 * listener. Presented views are ignored.
 */
package com.facebook.ads;

import android.view.View;

import com.facebook.ads.internal.a_2;
import com.facebook.ads.internal.b_2;
import com.facebook.ads.internal.adapters.AdAdapter;

class InterstitialAdListenerAdapter extends a_2 {

  final InterstitialAd ad;

  InterstitialAdListenerAdapter(InterstitialAd ad) {
    this.ad = ad;
  }

  @Override
  public void a() {
    if (ad.g_3 != null) {
      ad.g_3.onAdClicked(ad);
    }
  }

  @Override
  public void a(AdAdapter adapter) {
    ad.e = true;
    if (ad.g_3 != null) {
      ad.g_3.onAdLoaded(ad);
    }
  }

  @Override
  public void a(b_2 error) {
    if (ad.g_3 != null) {
      ad.g_3.onError(ad, error.b());
    }
  }

  @Override
  public void b() {
    if (ad.g_3 != null) {
      ad.g_3.onLoggingImpression(ad);
    }
  }

  @Override
  public void d() {
    if (ad.g_3 != null) {
      ad.g_3.onInterstitialDisplayed(ad);
    }
  }

  @Override
  public void e() {
    ad.f = false;
    if (ad.d != null) {
      ad.d.d();
      // Clearing d after d() means a repeated dismissal skips that call.
      ad.d = null;
    }
    if (ad.g_3 != null) {
      ad.g_3.onInterstitialDismissed(ad);
    }
  }

  @Override
  public void a(View view) {}
}
