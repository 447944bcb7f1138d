/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.source.ExtractorMediaSource, obfuscated as
 * `A`, with its Factory as `c_2` (ExoPlayer is not served by a registry here). It reads the media's
 * duration, size and rotation with MediaMetadataRetriever instead of extracting samples.
 */
package com.google.android.exoplayer2.source;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.google.android.exoplayer2.upstream.p;

import java.io.IOException;

public final class A implements D {
    private final Uri uri;
    private long durationMs = -1;
    private int width;
    private int height;
    private int rotation;
    private IOException error;

    public A(Context context, Uri uri) {
        this.uri = uri;
        if (uri == null) {
            error = new IOException("No media uri");
            return;
        }
        // Probes the media in the constructor, on the calling thread, while ExoPlayer's
        // ExtractorMediaSource reads nothing until a player prepares it.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (RawResourceDataSource.RAW_RESOURCE_SCHEME.equals(uri.getScheme())) {
                AssetFileDescriptor fd = context.getResources().openRawResourceFd(Integer.parseInt(uri.getLastPathSegment()));
                retriever.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                fd.close();
            } else if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
                retriever.setDataSource(uri.getPath());
            } else {
                retriever.setDataSource(context, uri);
            }
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration == null) {
                throw new IOException("No duration in " + uri);
            }
            durationMs = Long.parseLong(duration);
            width = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            rotation = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
        } catch (Exception e) {
            // A bundled raw clip that cannot be probed still plays for the range it is clipped to;
            // other media that cannot be read fail like an unreadable source.
            if (!RawResourceDataSource.RAW_RESOURCE_SCHEME.equals(uri.getScheme())) {
                // Failures are kept for getError rather than thrown, and a raw resource that fails
                // is not recorded at all.
                error = new IOException("Cannot read " + uri, e);
            }
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static int parse(String value) {
        return value == null ? 0 : Integer.parseInt(value);
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public long getDurationMs() {
        return durationMs;
    }

    @Override
    public int getVideoWidth() {
        return width;
    }

    @Override
    public int getVideoHeight() {
        return height;
    }

    @Override
    public int getVideoRotation() {
        return rotation;
    }

    @Override
    public IOException getError() {
        return error;
    }

    public static final class c_2 {
        private final p dataSourceFactory;

        public c_2(p dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        /** createMediaSource(Uri). */
        public A a(Uri uri) {
            // Only the factory's context is used; ExoPlayer loads the media through data sources
            // made by the factory.
            return new A(dataSourceFactory.context, uri);
        }
    }
}
