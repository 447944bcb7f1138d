/*
 * Holds an untyped tag and an inner type that refers to a cancelable region decoder.
 */
package com.prirorix.imoviemaker.image.gl;

import android.graphics.BitmapRegionDecoder;

public class DecoderHolder {
    protected Object tag;

    public class DecoderRef {
        Cancelable<BitmapRegionDecoder> decoder;
    }
}
