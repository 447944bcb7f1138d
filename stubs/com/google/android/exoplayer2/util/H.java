/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.util.Util, obfuscated as `H` (ExoPlayer
 * is not served by a registry here): SDK_INT, getUserAgent and inferContentType.
 */
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

public final class H {
    /** Util.SDK_INT. */
    public static final int a = Build.VERSION.SDK_INT;

    private H() {
    }

    /** Util.getUserAgent(Context, applicationName). */
    public static String a(Context context, String applicationName) {
        // Ignores the context and leaves out the app version name that ExoPlayer puts after the
        // application name.
        return applicationName + " (Linux;Android " + Build.VERSION.RELEASE + ") ExoPlayerLib/2.9";
    }

    /** Util.inferContentType(Uri): 0 DASH, 1 SmoothStreaming, 2 HLS, 3 other. */
    public static int a(Uri uri) {
        String path = uri.getPath();
        if (path == null) {
            return 3;
        }
        String fileName = path.toLowerCase();
        if (fileName.endsWith(".mpd")) {
            return 0;
        } else if (fileName.endsWith(".m3u8")) {
            return 2;
        } else if (fileName.matches(".*\\.ism(l)?(/manifest(\\(.+\\))?)?")) {
            return 1;
        }
        return 3;
    }
}
