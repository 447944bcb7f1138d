/*
 * Passes d_2 view callbacks to an AudienceNetworkActivity; unlike the listeners that also add h_3,
 * this one places only the content view into activity.f.
 */
package com.facebook.ads;

import android.view.View;

import com.facebook.ads.internal.g.q;
import com.facebook.ads.internal.view.d_2;

class ActivityPlainListener implements d_2.a_2 {

  final AudienceNetworkActivity activity;

  ActivityPlainListener(AudienceNetworkActivity activity) {
    this.activity = activity;
  }

  @Override
  public void a(View contentView) {
    activity.f.addView(contentView);
  }

  @Override
  public void a(String url) {
    activity.a(url);
  }

  @Override
  public void a(String url, q data) {
    activity.a(url, data);
  }
}
