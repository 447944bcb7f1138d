/*
 * Handles rewarded video view events for an AudienceNetworkActivity: every event string goes to
 * activity.a, the end-activity event also finishes the activity, and completion events start the
 * reward steps.
 */
package com.facebook.ads;

import android.view.View;

import com.facebook.ads.internal.g.q;
import com.facebook.ads.internal.j_2;
import com.facebook.ads.internal.view.d_2;

/**
 * Rewarded video view events handler.
 */
class RewardedVideoActivityListener implements d_2.a_2 {

  final AudienceNetworkActivity activity;

  RewardedVideoActivityListener(AudienceNetworkActivity activity) {
    this.activity = activity;
  }

  @Override
  public void a(View contentView) {
    activity.f.addView(contentView);
  }

  @Override
  public void a(String event) {
    activity.a(event);

    if (event.equals(j_2.REWARDED_VIDEO_END_ACTIVITY.a())) {
      activity.finish();
    }
  }

  @Override
  public void a(String event, q data) {
    activity.a(event);
    // Any event starting with the complete prefix sets e and calls c() and d(); b() is skipped
    // only for the without-reward variant.
    if (event.startsWith(j_2.REWARDED_VIDEO_COMPLETE.a())) {
      if (!event.equals(j_2.REWARDED_VIDEO_COMPLETE_WITHOUT_REWARD.a())) {
        activity.b();
      }
      activity.e = true;
      activity.c();
      activity.d();
    }
  }
}
