/*
 * Each constructor opens a MediaMetadataRetriever on its source, copies the values through
 * readMetadata, and always releases the retriever. Any failure is printed and leaves the remaining
 * fields at 0 and location empty, so a broken file still yields an object. Nothing changes after
 * construction. The getters return the stored values, and the display pair swaps width and height
 * for rotated clips.
 */
package com.prirorix.imoviemaker.module.edit.data;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

/**
 * A video clip: a file on disk, or a clip bundled in res/raw. Size, rotation, duration (ms), bit
 * rate, frame rate and location are read from the media's metadata when it is made.
 */
public class EditableVideoInfo implements MediaInfo {
    private String path;
    /**
     * 0 for clips built from a file path.
     */
    private int rawResId;
    private int width;
    private int height;
    private int orientation;
    private long duration;
    private int bitRate;
    private int frameRate;
    /**
     * Empty, never null, when no usable location was found.
     */
    private String[] location = {};

    public EditableVideoInfo(String path) {
        this.path = path;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            readMetadata(retriever);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            release(retriever);
        }
    }

    public EditableVideoInfo(Context context, int rawResId) {
        this.rawResId = rawResId;
        // The path becomes an android.resource URI string built from the package name and the id,
        // so getPath is never null for raw clips.
        this.path = Uri.parse("android.resource://" + context.getPackageName() + "/" + rawResId).toString();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            AssetFileDescriptor fd = context.getResources().openRawResourceFd(rawResId);
            retriever.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            // Closed once the retriever has its data source. If opening throws, readMetadata never
            // runs.
            fd.close();
            readMetadata(retriever);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            release(retriever);
        }
    }

    private void readMetadata(MediaMetadataRetriever retriever) {
        width = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        height = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        orientation = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
        // Duration is parsed as int milliseconds, and a non-numeric or absent value becomes 0
        // through parseInt.
        duration = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        bitRate = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
        // Capture frame rate is fractional text and is truncated: "29.97" gives 29, and a clip
        // without it gets 0.
        frameRate = (int) parseFloat(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE));
        // ISO 6709, e.g. "+37.4219-122.0840/": latitude and longitude, each with its sign.
        String iso6709 = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_LOCATION);
        if (iso6709 != null) {
            // The slash is dropped and the text is split before each sign, so each number keeps
            // its sign.
            String[] parts = iso6709.replace("/", "").split("(?=[+-])");
            // Example: "+10.5-20.25" splits into "+10.5" and "-20.25". If the split yields an
            // empty first piece, the next two pieces are taken. With an altitude such as "+3.0",
            // the third piece is ignored.
            if (parts.length >= 3 && parts[0].isEmpty()) {
                location = new String[]{parts[1], parts[2]};
            } else if (parts.length >= 2) {
                location = new String[]{parts[0], parts[1]};
            }
        }
    }

    private static int parseInt(String value) {
        try {
            // The value is trimmed first, so " 90 " parses as 90; null, or text such as "12.5",
            // gives 0.
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static float parseFloat(String value) {
        try {
            return value == null ? 0 : Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void release(MediaMetadataRetriever retriever) {
        try {
            // Release failures are only printed, so the constructors' finally blocks never throw
            // from here.
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only exactly 90 or 270 count as rotated; 180 keeps width and height as stored.
     */
    public boolean isRotated() {
        return orientation == 90 || orientation == 270;
    }

    /**
     * Upright size: width and height swapped for a clip stored rotated by 90 or 270 degrees.
     */
    @Override
    public int getDisplayHeight() {
        // Example: a clip stored at 1920x1080 with rotation 90 gives display width 1080 and
        // display height 1920.
        return isRotated() ? width : height;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getDisplayWidth() {
        return isRotated() ? height : width;
    }

    @Override
    public int getBitRate() {
        return bitRate;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public int getFrameRate() {
        return frameRate;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public String[] getLocation() {
        return location;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public int getOrientation() {
        return orientation;
    }

    @Override
    public int getRawResId() {
        return rawResId;
    }

    @Override
    public String toString() {
        return "Path:" + path + ", Width:" + width + ", Height:" + height + ", Orientation:" + orientation
                + ", Duration:" + duration + ", BitRate:" + bitRate;
    }
}
