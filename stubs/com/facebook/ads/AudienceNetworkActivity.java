// Stand-in for Facebook Audience Network 4.x (not served: the project builds without it):
// com.facebook.ads.AudienceNetworkActivity, the full-screen ad activity. Its fields carry the
// SDK's shrunk names, which the project's Activity* listener classes use. Nothing starts it, as
// no ad ever loads.
package com.facebook.ads;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.internal.g.q;
import com.facebook.ads.internal.view.c_2;

public class AudienceNetworkActivity extends Activity {

    static final String a = "AudienceNetworkActivity";

    /** The ad's client token. */
    String b;
    /** Script run in the web view once it is ready. */
    String c;
    c_2 d;
    /** Set once a rewarded video completed. */
    boolean e;
    RelativeLayout f;
    /** The overlay drawn over the content, if any. */
    View h_3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        f = new RelativeLayout(this);
        // Shows only an empty layout here; the SDK's activity builds the ad's content from the
        // intent that started it.
        setContentView(f);
    }

    /** Reports an event of the ad (a j_2 name). */
    void a(String event) {
    }

    void a(String event, q data) {
        a(event);
    }

    /** Grants the reward of a rewarded video. */
    void b() {
    }

    /** Shows the end card of a rewarded video. */
    void c() {
    }

    /** Lets the user close the activity. */
    void d() {
    }
}
