/*
 * Two LinkedHashMaps from key to DecoderHolder.DecoderRef that cap themselves at four and three
 * entries. LinkedHashMap calls removeEldestEntry after each insertion, and both overrides lock on
 * the assigned holder's tag, cancel the eldest ref's decode if there is one and ask for its
 * removal. Neither declares a constructor, so both keep insertion order: the eldest is the
 * earliest inserted key, and putting an existing key again does not refresh it.
 */
package com.prirorix.imoviemaker.image.gl;

import android.graphics.BitmapRegionDecoder;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the loader's two decoder caches, DecoderCache and SmallDecoderCache.
 */
class DecoderLoader {

    /**
     * Map whose eldest entry is evicted once it holds more than four entries, cancelling that entry's
     * pending decode so no work continues for a dropped key.
     */
    static class DecoderCache extends LinkedHashMap<String, DecoderHolder.DecoderRef> {
        /**
         * Its tag is the eviction lock, so it must be assigned before the first put.
         */
        DecoderHolder cache;

        // Keeps at most 4 entries; the evicted entry's pending decode is cancelled.
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, DecoderHolder.DecoderRef> eldest) {
            // Locks on cache.tag, so eviction and cancelling are serialized with other code that
            // locks it.
            synchronized (cache.tag) {
                // For example, the fifth distinct key brings the size to 5, so the earliest key is
                // evicted and four remain.
                if (size() > 4) {
                    // A ref may have no pending decoder, hence the null check.
                    Cancelable<BitmapRegionDecoder> decoder = eldest.getValue().decoder;
                    if (decoder != null)
                        decoder.cancel();
                    return true;
                }
                // LinkedHashMap's default returns false, so nothing is evicted at four or fewer.
                return super.removeEldestEntry(eldest);
            }
        }

        @Override
        public DecoderHolder.DecoderRef put(String key, DecoderHolder.DecoderRef value) {
            return super.put(key, value);
        }
    }

    /**
     * Same policy with a limit of three: inserting a fourth key evicts the eldest and cancels its
     * pending decode.
     */
    static class SmallDecoderCache extends LinkedHashMap<String, DecoderHolder.DecoderRef> {
        DecoderHolder cache;

        // Keeps at most 3 entries; the evicted entry's pending decode is cancelled.
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, DecoderHolder.DecoderRef> eldest) {
            // Locks on cache.tag; cache must be set before the first put, or this throws
            // NullPointerException.
            synchronized (cache.tag) {
                // Here the fourth distinct key brings the size to 4 and drops the earliest.
                if (size() > 3) {
                    Cancelable<BitmapRegionDecoder> decoder = eldest.getValue().decoder;
                    if (decoder != null)
                        decoder.cancel();
                    return true;
                }
                return super.removeEldestEntry(eldest);
            }
        }

        @Override
        public DecoderHolder.DecoderRef put(String key, DecoderHolder.DecoderRef value) {
            return super.put(key, value);
        }
    }
}
