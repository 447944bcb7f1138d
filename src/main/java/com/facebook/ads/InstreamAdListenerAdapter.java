/*
 * Translates internal ad events into calls on an InstreamVideoAdView's listener f, returning early
 * whenever f is null. Loading sets the view's e flag only when c is present. A presented view
 * replaces all children and is sized to fill its parent, while impression events through b() are
 * ignored.
 */
package com.facebook.ads;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.ads.internal.a_2;
import com.facebook.ads.internal.b_2;
import com.facebook.ads.internal.adapters.AdAdapter;

class InstreamAdListenerAdapter extends a_2 {

  final InstreamVideoAdView adView;

  InstreamAdListenerAdapter(InstreamVideoAdView adView) {
    this.adView = adView;
  }

  @Override
  public void a() {
    if (adView.f == null) {
      return;
    }

    adView.f.onAdClicked(adView);
  }

  @Override
  public void c() {
    if (adView.f == null) {
      return;
    }

    adView.f.onAdVideoComplete(adView);
  }

  @Override
  public void a(AdAdapter adapter) {
    // With no c, the load is dropped entirely: e stays unset and the listener is not told.
    if (adView.c == null) {
      return;
    }
    // e is set before the listener check, so the view counts as loaded even with no listener.
    adView.e = true;

    if (adView.f == null) {
      return;
    }

    adView.f.onAdLoaded(adView);
  }

  @Override
  public void a(b_2 error) {
    if (adView.f == null) {
      return;
    }

    adView.f.onError(adView, error.b());
  }

  @Override
  public void b() {}

  @Override
  public void a(View view) {
    if (view == null) {
      throw new IllegalStateException("Cannot present null view");
    }
    adView.g_3 = view;
    adView.removeAllViews();

    View view2 = adView.g_3;
    // MATCH_PARENT on both axes makes the ad view as wide and tall as its parent.
    RelativeLayout.LayoutParams layoutParams =
        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
    view2.setLayoutParams(layoutParams);

    adView.addView(adView.g_3);
  }
}
