package com.prirorix.imoviemaker.image.gl;

import android.graphics.BitmapRegionDecoder;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Map whose eldest entry is evicted once it holds more than four entries, cancelling that entry's
 * pending decode so no work continues for a dropped key.
 */
class DecoderLoader$1 extends LinkedHashMap<String, DecoderHolder.DecoderRef> {
    DecoderHolder cache;

    // Keeps at most 4 entries; the evicted entry's pending decode is cancelled.
    @Override
    protected boolean removeEldestEntry(Map.Entry<String, DecoderHolder.DecoderRef> eldest) {
        // Locks on cache.source, so eviction and cancelling are serialized with other code that
        // locks it.
        synchronized (cache.source) {
            if (size() > 4) {
                DecodeTask<BitmapRegionDecoder> decoder = eldest.getValue().decoder;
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
