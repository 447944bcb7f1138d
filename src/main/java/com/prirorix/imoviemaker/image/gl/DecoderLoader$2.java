package com.prirorix.imoviemaker.image.gl;

import android.graphics.BitmapRegionDecoder;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Same policy with a limit of three: inserting a fourth key evicts the eldest and cancels its
 * pending decode.
 */
class DecoderLoader$2 extends LinkedHashMap<String, DecoderHolder.DecoderRef> {
    DecoderHolder cache;

    // Keeps at most 3 entries; the evicted entry's pending decode is cancelled.
    @Override
    protected boolean removeEldestEntry(Map.Entry<String, DecoderHolder.DecoderRef> eldest) {
        // Locks on cache.source; cache must be set before the first put, or this throws
        // NullPointerException.
        synchronized (cache.source) {
            if (size() > 3) {
                DecodeTask<BitmapRegionDecoder> decoder = eldest.getValue().decoder;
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
