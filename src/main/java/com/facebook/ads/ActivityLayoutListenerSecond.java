/*
 * Relays d_2 view events to its AudienceNetworkActivity by adding the content view to activity.f
 * and then h_3 if present, and passing URL events, with or without q data, to activity.a.
 */
package com.facebook.ads;

import android.view.View;

import com.facebook.ads.internal.g.q;
import com.facebook.ads.internal.view.d_2;

class ActivityLayoutListenerSecond implements d_2.a_2 {

  final AudienceNetworkActivity activity;

  ActivityLayoutListenerSecond(AudienceNetworkActivity activity) {
    this.activity = activity;
  }

  @Override
  public void a(View contentView) {
    activity.f.addView(contentView);
    // Without h_3, only the content view is added.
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
