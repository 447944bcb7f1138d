/*
 * A byte-bounded LRU store that keeps each bitmap in two linked lists at once. The recency list
 * runs from tail (oldest) to head (newest). The same-width chains are reached through
 * entriesByWidth, which maps each width to its newest entry. put evicts from the tail until the
 * new bitmap fits, then links it at the head. removeEntry unlinks an entry from both lists, lowers
 * size and returns the node to the pool.
 */
package com.prirorix.imoviemaker.image.gl;

import android.graphics.Bitmap;
import android.util.SparseArray;

public class LruBitmapCache {
    private Pool<Entry> pool;
    private SparseArray<Entry> entriesByWidth = new SparseArray();
    private int size = 0;
    private Entry head;
    private Entry tail;
    private int maxSize;

    protected static class Entry {
        Bitmap bitmap;
        Entry nextSameWidth;
        Entry prevSameWidth;
        Entry prev;
        Entry next;

        protected Entry() {
        }
    }

    public LruBitmapCache(int maxSize, Pool<Entry> pool) {
        Entry entry = null;
        this.head = entry;
        this.tail = entry;
        this.maxSize = maxSize;
        if (pool == null) {
            this.pool = new SimplePool(32);
        } else {
            this.pool = pool;
        }
    }

    private void evict(int extraBytes) {
        // Evicts until the new bitmap fits: with maxSize 1000, size 900 and extraBytes 300, tail
        // entries go until size is at most 700. A bitmap larger than maxSize empties the cache and
        // is still added.
        int n = this.maxSize - extraBytes;
        while (tail != null && this.size > n) {
            removeEntry(tail, true);
        }
    }

    private void removeEntry(Entry entry, boolean recycleBitmap) {

        if (entry.nextSameWidth != null) {
            entry.nextSameWidth.prevSameWidth = entry.prevSameWidth;
        } else {
            // No newer entry shares this width, so the previous entry, or null, becomes the newest
            // for it.
            this.entriesByWidth.put(entry.bitmap.getWidth(), entry.prevSameWidth);
        }
        if (entry.prevSameWidth != null) {
            entry.prevSameWidth.nextSameWidth = entry.nextSameWidth;
        }
        if (entry.next != null) {
            entry.next.prev = entry.prev;
        } else {
            this.head = entry.prev;
        }
        if (entry.prev != null) {
            entry.prev.next = entry.next;
        } else {
            this.tail = entry.next;
        }
        entry.prevSameWidth = null;
        entry.nextSameWidth = null;
        entry.prev = null;
        entry.next = null;
        this.size -= entry.bitmap.getByteCount();
        if (recycleBitmap) {
            entry.bitmap.recycle();
        }
        entry.bitmap = null;
        this.pool.release(entry);
    }

    public synchronized boolean put(Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        int byteCount = bitmap.getByteCount();
        evict(byteCount);
        Entry entry = this.pool.acquire();
        if (entry == null) {
            entry = new Entry();
        }
        entry.bitmap = bitmap;
        entry.nextSameWidth = null;
        entry.next = null;
        entry.prev = this.head;
        this.head = entry;
        int width = bitmap.getWidth();
        // Links the entry behind the previous newest bitmap of the same width, so it becomes the
        // end of that chain.
        entry.prevSameWidth = this.entriesByWidth.get(width);
        if (entry.prevSameWidth != null) {
            entry.prevSameWidth.nextSameWidth = entry;
        }
        this.entriesByWidth.put(width, entry);
        if (entry.prev == null) {
            this.tail = entry;
        } else {
            entry.prev.next = entry;
        }
        this.size += byteCount;
        return true;
    }
}
