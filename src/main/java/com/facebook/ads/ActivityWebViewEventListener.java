/*
 * Handles web view events for an AudienceNetworkActivity. On a(), if the activity has d and a
 * non-empty script c, it posts a WebViewActivator to d to run that script. URL events with the
 * fbad scheme may close the activity or log a click event, and every URL that is not a close is
 * then turned into an action by b_2.a and run.
 */
package com.facebook.ads;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.ads.internal.a.a_2;
import com.facebook.ads.internal.a.b_2;
import com.facebook.ads.internal.j_2;
import com.facebook.ads.internal.view.c_2;

import java.util.Map;

class ActivityWebViewEventListener implements c_2.b_2 {

  final AudienceNetworkActivity activity;

  ActivityWebViewEventListener(AudienceNetworkActivity activity) {
    this.activity = activity;
  }

  @Override
  public void a() {
    if (activity.d != null && !TextUtils.isEmpty(activity.c)) {
      activity.d.post(new WebViewActivator(this));
    }
  }

  @Override
  public void b() {}

  @Override
  public void a(int progress) {}

  @Override
  public void a(String url, Map<String, String> headers) {
    Uri uri = Uri.parse(url);
    if ("fbad".equals(uri.getScheme()) && uri.getAuthority().equals("close")) {
      activity.finish();
      return;
    }

    if ("fbad".equals(uri.getScheme()) && b_2.a(uri.getAuthority())) {
      activity.a(j_2.REWARDED_VIDEO_AD_CLICK.a());
    }

    a_2 action = b_2.a(activity, activity.b, uri, headers);
    if (action != null) {
      // Exceptions from the action are logged and do not propagate to the caller.
      try {
        action.b();
      } catch (Exception e) {
        Log.e(AudienceNetworkActivity.a, "Error executing action", e);
      }
    }
  }
}
