// Stand-in for Facebook Audience Network 4.x internals (not served): com.facebook.ads.internal.a.b (shrunk name),
// makes the action of an fbad:// link. The stand-in knows no actions.
package com.facebook.ads.internal.a;

import android.content.Context;
import android.net.Uri;

import java.util.Map;

public class b_2 {

    /** Whether the link's authority is a click ("open"). */
    public static boolean a(String authority) {
        return "open".equals(authority);
    }

    /** The action for the link, or null when there is none. */
    public static a_2 a(Context context, String clientToken, Uri uri, Map<String, String> headers) {
        return null;
    }
}
