// Stand-in for Facebook Audience Network 4.x internals (not served): com.facebook.ads.internal.view.c (shrunk name),
// the ad activity's web view; b_2 hears its events, c() says whether it was destroyed.
package com.facebook.ads.internal.view;

import android.content.Context;
import android.webkit.WebView;

import java.util.Map;

public class c_2 extends WebView {

    public interface b_2 {
        /** The page finished loading. */
        void a();

        /** The page closed. */
        void b();

        /** Loading progress. */
        void a(int progress);

        /** A URL is being opened. */
        void a(String url, Map<String, String> headers);
    }

    private boolean destroyed;

    public c_2(Context context) {
        super(context);
    }

    public boolean c() {
        return destroyed;
    }

    @Override
    public void destroy() {
        destroyed = true;
        super.destroy();
    }
}
