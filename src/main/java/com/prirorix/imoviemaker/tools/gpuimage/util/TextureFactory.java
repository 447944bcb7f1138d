/*
 * Creates or refills GL_TEXTURE_2D textures from bitmaps, and every call needs a current GL
 * context on the calling thread. loadTexture either generates a texture with linear filtering and
 * edge clamping, or overwrites an existing one in place. Either way it leaves the result bound on
 * the active texture unit, so callers choose the unit before calling.
 */
package com.prirorix.imoviemaker.tools.gpuimage.util;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * Uploads bitmaps as GL_TEXTURE_2D textures on the GL thread.
 */
public class TextureFactory {
    public static final int NO_TEXTURE = -1;

    private TextureFactory() {
    }

    /**
     * Uploads into usedTexId when it is a texture, else into a new one; recycles the bitmap when
     * asked. Returns the texture name.
     */
    public static int loadTexture(Bitmap img, int usedTexId, boolean recycle) {
        int[] textures = new int[1];
        if (usedTexId == NO_TEXTURE) {
            GLES20.glGenTextures(1, textures, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, img, 0);
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, usedTexId);
            // Replaces pixels starting at the corner. The bitmap must fit within the texture's
            // existing size, because a sub-image upload cannot grow the texture.
            GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, img);
            textures[0] = usedTexId;
        }
        // The pixels have already been copied into the texture by this point, so the bitmap can be
        // recycled here.
        if (recycle) {
            img.recycle();
        }
        return textures[0];
    }

    /**
     * The texture for the bitmap decoded from path; callers keep their own cache by path.
     */
    public static int createFromBitmap(String path, Bitmap bitmap, int usedTexId, boolean recycle) {
        return loadTexture(bitmap, usedTexId, recycle);
    }
}
