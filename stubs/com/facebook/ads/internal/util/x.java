// Stand-in for Facebook Audience Network 4.x internals (not served): com.facebook.ads.internal.util.x (shrunk name),
// the request for a rewarded video's server-side reward; a_2 gets its answer.
package com.facebook.ads.internal.util;

public class x {

    public interface a_2 {
        /** The request failed. */
        void a();

        /** The server answered. */
        void a(y result);
    }
}
