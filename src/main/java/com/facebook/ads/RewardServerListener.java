/*
 * Reports the reward server's outcome to an AudienceNetworkActivity as an event string. Both a()
 * with no arguments and a null result, or one whose a() is false, count as failure.
 */
package com.facebook.ads;

import com.facebook.ads.internal.j_2;
import com.facebook.ads.internal.util.x;
import com.facebook.ads.internal.util.y;

class RewardServerListener implements x.a_2 {

  final AudienceNetworkActivity activity;

  RewardServerListener(AudienceNetworkActivity activity) {
    this.activity = activity;
  }

  @Override
  public void a() {
    activity.a(j_2.REWARD_SERVER_FAILED.a());
  }

  @Override
  public void a(y result) {
    activity.a(
        result != null && result.a()
            ? j_2.REWARD_SERVER_SUCCESS.a()
            : j_2.REWARD_SERVER_FAILED.a());
  }
}
