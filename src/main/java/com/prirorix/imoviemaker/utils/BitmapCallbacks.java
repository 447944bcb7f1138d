/*
 * Produces bitmaps from media paths, synchronously on the calling thread. readFrame decodes a
 * picture file whole, or pulls from a video the sync frame nearest a given time. The public
 * methods then scale the results, by target height for timeline thumbnails or by pixel budget for
 * a single still.
 */
package com.prirorix.imoviemaker.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import com.prirorix.imoviemaker.module.edit.data.TrimInfo;
import com.prirorix.imoviemaker.utils.image.ImageTypeResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * Thumbnails of clips: frames taken from videos (or the pictures themselves) and scaled down.
 */
public class BitmapCallbacks {

    public interface PlaybackListener {
        void onThumbnailsLoaded(List<Bitmap> thumbnails);
    }

    /**
     * Takes count frames spread evenly over the clips played one after another (each clip is the
     * part of its file given by its trim, in ms; totalMs is their summed length), scales them to
     * height and hands them to the listener on the calling thread. Frames that cannot be read are
     * left out.
     */
    public static void loadThumbnails(List<String> paths, List<TrimInfo> trims, int totalMs, int count, int height, PlaybackListener listener) {
        List<Bitmap> thumbnails = new ArrayList<>();
        // With a count or length of zero or less, the listener still gets an empty list.
        if (count > 0 && totalMs > 0) {
            float step = totalMs / (float) count;
            int clip = 0;
            long clipStart = 0;
            // Times only grow, so clip only moves forward and each clip's start is added up once;
            // paths and trims must line up index by index. Take trims of 3000 and 2000 ms, total
            // 5000 and count 5: the times run from 0 to 4000 in steps of 1000, and 3000 moves to
            // the second clip at that clip's own start time.
            for (int i = 0; i < count && clip < paths.size(); i++) {
                long time = (long) (i * step);
                // The last clip is never passed, so times beyond the summed durations still read
                // from it.
                while (clip < trims.size() - 1 && time >= clipStart + trims.get(clip).getDuration()) {
                    clipStart += trims.get(clip).getDuration();
                    clip++;
                }
                long timeInFile = trims.get(clip).getStartTime() + time - clipStart;
                Bitmap frame = readFrame(paths.get(clip), timeInFile);
                if (frame != null) {
                    thumbnails.add(scaleToHeight(frame, height));
                }
            }
        }
        if (listener != null) {
            listener.onThumbnailsLoaded(thumbnails);
        }
    }

    /**
     * One still of the media at timeMs, scaled down to at most maxPixels pixels.
     */
    public static Bitmap decodeBitmap(Context context, String path, int maxPixels, int timeMs) {
        Bitmap frame = readFrame(path, timeMs);
        if (frame == null) {
            return null;
        }
        int pixels = frame.getWidth() * frame.getHeight();
        if (pixels <= maxPixels) {
            return frame;
        }
        // The square root is needed because the factor applies to both sides: 4000 × 3000 with a
        // budget of 3,000,000 gives 0.5, and so 2000 × 1500.
        float scale = (float) Math.sqrt(maxPixels / (double) pixels);
        return Bitmap.createScaledBitmap(frame, Math.max(1, (int) (frame.getWidth() * scale)), Math.max(1, (int) (frame.getHeight() * scale)), true);
    }

    private static Bitmap readFrame(String path, long timeMs) {
        if (ImageTypeResolver.isImageFile(path)) {
            return BitmapFactory.decodeFile(path);
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // The retriever takes the time in microseconds.
            return retriever.getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static Bitmap scaleToHeight(Bitmap bitmap, int height) {
        if (height <= 0 || bitmap.getHeight() == height) {
            return bitmap;
        }
        // Keeps the aspect ratio: 1920 × 1080 scaled to height 90 gives width 160.
        int width = Math.max(1, bitmap.getWidth() * height / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
