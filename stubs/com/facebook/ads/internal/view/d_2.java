// Stand-in for Facebook Audience Network 4.x internals (not served): com.facebook.ads.internal.view.d (shrunk name),
// the content controller of the ad activity; a_2 is how it talks to the activity.
package com.facebook.ads.internal.view;

import android.view.View;

import com.facebook.ads.internal.g.q;

public interface d_2 {

    interface a_2 {
        /** Adds the ad's content view. */
        void a(View contentView);

        /** Reports an event. */
        void a(String event);

        /** Reports an event with its data. */
        void a(String event, q data);
    }
}
