/*
 * One shared, writable table of four (u, v) pairs in strip order; callers must copy it before
 * changing it.
 */
package com.prirorix.imoviemaker.tools.gpuimage.util;

/**
 * Texture coordinates of a whole bitmap texture for a quad drawn as a triangle strip.
 */
public class TextureCoordUtil {
    public static final float[] DEFAULT_COORDS = {
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f,
    };

    private TextureCoordUtil() {
    }
}
