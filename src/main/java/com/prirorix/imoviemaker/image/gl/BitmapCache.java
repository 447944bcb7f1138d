/*
 * Keeps ARGB_8888 bitmaps for reuse in one process-wide instance. Its byte budget is split evenly
 * among three LRU caches, one for each shape class. put routes each bitmap through getAspectIndex
 * and getCache, and all three caches share one locked entry pool.
 */
package com.prirorix.imoviemaker.image.gl;

import android.graphics.Bitmap;
import android.graphics.Point;

public class BitmapCache {
    /**
     * 20971520 bytes is 20 MiB, so each cache gets 6990506 bytes after integer division.
     */
    private static BitmapCache instance = new BitmapCache(20971520);
    private static final Point[] ASPECT_RATIOS = new Point[]{new Point(4, 3), new Point(3, 2), new Point(16, 9)};
    private LruBitmapCache[] caches;
    private int maxSize;
    private Pool<LruBitmapCache.Entry> entryPool = new SynchronizedPool(128);

    private BitmapCache(int maxSize) {
        this.caches = new LruBitmapCache[]{new LruBitmapCache(maxSize / 3, this.entryPool), new LruBitmapCache(maxSize / 3, this.entryPool), new LruBitmapCache(maxSize / 3, this.entryPool)};
        this.maxSize = maxSize;
    }

    public static BitmapCache getInstance() {
        return instance;
    }

    // 0 for square bitmaps, 1 for the common aspect ratios, 2 for any other, -1 for invalid sizes.
    private int getAspectIndex(int width, int height) {
        if (width <= 0 || height <= 0) {
            return -1;
        }
        if (width == height) {
            return 0;
        }
        if (width > height) {
            int swap = height;
            height = width;
            width = swap;
        }
        // Width is now the short side in either orientation. For 1920x1080, 16*1080 and 9*1920 are
        // both 17280, so the index is 1.
        for (Point point : ASPECT_RATIOS) {
            if (point.x * width == point.y * height) {
                return 1;
            }
        }
        return 2;
    }
    private LruBitmapCache getCache(int width, int height) {
        int aspectIndex = getAspectIndex(width, height);
        if (aspectIndex == -1) {
            return null;
        }
        return this.caches[aspectIndex];
    }

    public boolean put(Bitmap bitmap) {
        // A bitmap in any other config is refused and left to the caller; it is not recycled.
        if (bitmap == null || bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            return false;
        }
        LruBitmapCache cache = getCache(bitmap.getWidth(), bitmap.getHeight());
        if (cache != null) {
            return cache.put(bitmap);
        }
        // A bitmap of invalid size is recycled here, even though false is returned.
        bitmap.recycle();
        return false;
    }
}
