/*
 * Offers a static entry point taking a context and a URI; calls have no effect.
 */
package com.prirorix.imoviemaker.uri;

import android.content.Context;
import android.net.Uri;

public class UriOpener {
    // Intentionally does nothing.
    public static void openUri(Context context, Uri uri) {
    }
}
