/*
 * Holds decoded bitmaps by string key under a byte budget, evicting them in access order. Every
 * public method is synchronized on the cache, and size is kept equal to the summed byte counts of
 * the mapped bitmaps by put, remove, clear and evict. putReturnRemoves hands back what eviction
 * dropped so the caller can deal with those bitmaps.
 */
package com.prirorix.imoviemaker.module.edit.magic.loader;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * LRU cache of bitmaps limited by their byte count; the least recently used entries go first.
 */
public class MagicBitmapCache implements KeyValueMap<String, Bitmap> {
    /**
     * The third argument true makes iteration run from least to most recently accessed, and get
     * counts as an access, so evict meets the oldest entry first.
     */
    private final LinkedHashMap<String, Bitmap> map = new LinkedHashMap<>(16, 0.75f, true);
    private final long maxBytes;
    private long size;

    public MagicBitmapCache(long maxBytes) {
        this.maxBytes = maxBytes;
    }

    private static long sizeOf(Bitmap bitmap) {
        return bitmap.getByteCount();
    }

    public synchronized Bitmap get(String key) {
        return map.get(key);
    }

    public synchronized void put(String key, Bitmap bitmap) {
        putReturnRemoves(key, bitmap);
    }

    /**
     * Returns the bitmaps evicted to make room for the new one.
     */
    public synchronized ArrayList<Bitmap> putReturnRemoves(String key, Bitmap bitmap) {
        Bitmap old = map.put(key, bitmap);
        // Replacing a key adds the new bytes and subtracts the old ones, e.g. a 4 MB bitmap put
        // over a 1 MB one grows size by 3 MB.
        size += sizeOf(bitmap);
        if (old != null) {
            size -= sizeOf(old);
        }
        return evict(maxBytes);
    }

    public synchronized boolean isOverIfPut(long bytes) {
        // Lets a caller check before a put, e.g. with maxBytes 10 MB and size 8 MB, a 3 MB bitmap
        // gives true.
        return size + bytes > maxBytes;
    }

    public synchronized void remove(String key) {
        Bitmap old = map.remove(key);
        if (old != null) {
            size -= sizeOf(old);
        }
    }

    public synchronized void clear() {
        map.clear();
        size = 0;
    }

    public synchronized Set<String> getKeys() {
        // A copy, so the caller can iterate it while the cache changes.
        return new HashSet<>(map.keySet());
    }

    /**
     * Drops the oldest entries until the cache holds at most targetSize bytes; true if any went.
     */
    public synchronized boolean trimToSize(long targetSize) {
        return !evict(targetSize).isEmpty();
    }

    private ArrayList<Bitmap> evict(long limit) {
        ArrayList<Bitmap> removed = new ArrayList<>();
        Iterator<Map.Entry<String, Bitmap>> it = map.entrySet().iterator();
        // The entry just put is last in order, so it is only evicted once every older one is gone
        // and it alone still exceeds the limit.
        while (size > limit && it.hasNext()) {
            Map.Entry<String, Bitmap> eldest = it.next();
            size -= sizeOf(eldest.getValue());
            removed.add(eldest.getValue());
            it.remove();
        }
        return removed;
    }
}
