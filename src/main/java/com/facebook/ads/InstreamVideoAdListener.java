/*
 * Receives a_2 events about an r ad and passes them to an InstreamVideoAdView's listener f,
 * returning early when f is null. Unlike InstreamAdListenerAdapter, loading sets e
 * unconditionally, and errors arrive already as an AdError.
 */
package com.facebook.ads;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.ads.a.a_2;
import com.facebook.ads.internal.adapters.r;

class InstreamVideoAdListener implements a_2 {

  final InstreamVideoAdView adView;

  InstreamVideoAdListener(InstreamVideoAdView adView) {
    this.adView = adView;
  }

  @Override
  public void b(r ad) {
    if (adView.f == null) {
      return;
    }

    adView.f.onAdClicked(adView);
  }

  @Override
  public void d(r ad) {
    if (adView.f == null) {
      return;
    }

    adView.f.onAdVideoComplete(adView);
  }

  @Override
  public void a(r ad) {
    // Set before the null check, so e is true after a load even without a listener.
    adView.e = true;

    if (adView.f == null) {
      return;
    }

    adView.f.onAdLoaded(adView);
  }

  @Override
  public void a(r ad, AdError error) {
    if (adView.f == null) {
      return;
    }

    adView.f.onError(adView, error);
  }

  @Override
  public void c(r ad) {}

  /**
   * The new view is stored in g_3, old children are removed, and it is added back stretched to
   * fill the parent.
   */
  @Override
  public void a(r ad, View view) {
    if (view == null) {
      throw new IllegalStateException("Cannot present null view");
    }
    adView.g_3 = view;
    adView.removeAllViews();

    View view2 = adView.g_3;
    RelativeLayout.LayoutParams layoutParams =
        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
    view2.setLayoutParams(layoutParams);

    adView.addView(adView.g_3);
  }
}
