/*
 * Runs the activity's script c as a javascript: URL in the web view d, and logs a warning instead
 * when d.c() returns true.
 */
package com.facebook.ads;

import android.util.Log;

class WebViewActivator implements Runnable {

  final ActivityWebViewEventListener owner;

  WebViewActivator(ActivityWebViewEventListener owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    if (owner.activity.d.c()) {
      Log.w(AudienceNetworkActivity.a, "Webview already destroyed, cannot activate");
    } else {
      owner.activity.d.loadUrl("javascript:" + owner.activity.c);
    }
  }
}
