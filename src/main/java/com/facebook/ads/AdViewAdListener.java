/*
 * Relays ad lifecycle events to an AdView and its listener f; each listener call is skipped when f
 * is null. A presented view replaces every child of the AdView, and c_2 views are also passed to
 * g.a together with b and c.
 */
package com.facebook.ads;

import android.view.View;

import com.facebook.ads.internal.a_2;
import com.facebook.ads.internal.b_2;
import com.facebook.ads.internal.adapters.AdAdapter;
import com.facebook.ads.internal.util.g;
import com.facebook.ads.internal.view.c_2;

class AdViewAdListener extends a_2 {

  final AdView adView;

  AdViewAdListener(AdView adView) {
    this.adView = adView;
  }

  @Override
  public void a() {
    if (adView.f != null) {
      adView.f.onAdClicked(adView);
    }
  }

  @Override
  public void a(View view) {
    // A null view is rejected before g_3 or the children change, so the current view stays in
    // place.
    if (view == null) {
      throw new IllegalStateException("Cannot present null view");
    }
    adView.g_3 = view;
    adView.removeAllViews();
    adView.addView(adView.g_3);
    if (adView.g_3 instanceof c_2) {
      g.a(adView.b, adView.g_3, adView.c);
    }
    if (adView.f != null) {
      adView.f.onAdLoaded(adView);
    }
  }

  /**
   * On load, only e.c() is called; the listener's onAdLoaded comes from a(View) instead.
   */
  @Override
  public void a(AdAdapter adapter) {
    if (adView.e != null) {
      adView.e.c();
    }
  }

  @Override
  public void a(b_2 error) {
    if (adView.f != null) {
      adView.f.onError(adView, error.b());
    }
  }

  @Override
  public void b() {
    if (adView.f != null) {
      adView.f.onLoggingImpression(adView);
    }
  }
}
