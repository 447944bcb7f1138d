/*
 * Forwards d_2 view callbacks to an AudienceNetworkActivity: the content view goes into
 * activity.f, followed by h_3 when set, and both string callbacks pass unchanged to activity.a.
 */
package com.facebook.ads;

import android.view.View;

import com.facebook.ads.internal.g.q;
import com.facebook.ads.internal.view.d_2;

class ActivityLayoutListener implements d_2.a_2 {

  final AudienceNetworkActivity activity;

  ActivityLayoutListener(AudienceNetworkActivity activity) {
    this.activity = activity;
  }

  @Override
  public void a(View contentView) {
    activity.f.addView(contentView);
    // h_3 is added after the content view, so it comes later in f's child order.
    if (activity.h_3 != null) {
      activity.f.addView(activity.h_3);
    }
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
