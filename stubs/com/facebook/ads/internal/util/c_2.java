// Stand-in for Facebook Audience Network 4.x internals (not served): com.facebook.ads.internal.util.c (shrunk name),
// the SDK's log of timing records (kept in logcat here).
package com.facebook.ads.internal.util;

import android.util.Log;

public class c_2 {

    public static void a(b_2 record) {
        Log.d("AudienceNetwork", String.valueOf(record));
    }
}
