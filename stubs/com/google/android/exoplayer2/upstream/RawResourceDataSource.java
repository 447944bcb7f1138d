/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.upstream.RawResourceDataSource (ExoPlayer
 * is not served by a registry here): opens a res/raw resource named by a rawresource:///<id> uri.
 */
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import java.io.IOException;

public final class RawResourceDataSource {
    public static final String RAW_RESOURCE_SCHEME = "rawresource";

    public static class RawResourceDataSourceException extends IOException {
        public RawResourceDataSourceException(String message) {
            super(message);
        }

        public RawResourceDataSourceException(IOException cause) {
            super(cause);
        }
    }

    private final Context context;
    private Uri uri;
    private AssetFileDescriptor assetFileDescriptor;

    public RawResourceDataSource(Context context) {
        this.context = context;
    }

    public static Uri buildRawResourceUri(int rawResourceId) {
        return Uri.parse(RAW_RESOURCE_SCHEME + ":///" + rawResourceId);
    }

    public long open(DataSpec dataSpec) throws RawResourceDataSourceException {
        // No check that the uri uses the rawresource scheme, unlike ExoPlayer, which rejects
        // others; any uri ending in a number opens.
        uri = dataSpec.uri;
        int resId;
        try {
            resId = Integer.parseInt(uri.getLastPathSegment());
        } catch (NumberFormatException | NullPointerException e) {
            throw new RawResourceDataSourceException("Resource identifier must be an integer.");
        }
        try {
            assetFileDescriptor = context.getResources().openRawResourceFd(resId);
        } catch (RuntimeException e) {
            throw new RawResourceDataSourceException(new IOException(e));
        }
        if (assetFileDescriptor == null) {
            throw new RawResourceDataSourceException("Resource is compressed: " + uri);
        }
        // Returns the whole resource length and opens no stream, while ExoPlayer skips to the
        // spec's position and offers read and close.
        return assetFileDescriptor.getLength();
    }

    public Uri getUri() {
        return uri;
    }
}
