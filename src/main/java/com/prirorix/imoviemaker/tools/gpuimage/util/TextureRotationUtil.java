/*
 * Picks one of four fixed coordinate tables by rotation, then optionally mirrors it. A horizontal
 * flip swaps 0 and 1 in the u values and a vertical flip does the same in the v values. With both
 * flips, the horizontal one is applied first and the vertical one then works on that copy.
 */
package com.prirorix.imoviemaker.tools.gpuimage.util;

/**
 * Texture coordinates for the quad CUBE_VERTICES, per rotation and flip.
 */
public class TextureRotationUtil {
    public static final float TEXTURE_COORDINATES[] = {
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f,
    };
    private static final float TEXTURE_ROTATED_90[] = {
            1.0f, 1.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            0.0f, 0.0f,
    };
    private static final float TEXTURE_ROTATED_180[] = {
            1.0f, 0.0f,
            0.0f, 0.0f,
            1.0f, 1.0f,
            0.0f, 1.0f,
    };
    private static final float TEXTURE_ROTATED_270[] = {
            0.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 0.0f,
            1.0f, 1.0f,
    };

    private TextureRotationUtil() {
    }

    public static float[] getRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        float[] rotatedTex;
        switch (rotation) {
            case ROTATION_90:
                rotatedTex = TEXTURE_ROTATED_90;
                break;
            case ROTATION_180:
                rotatedTex = TEXTURE_ROTATED_180;
                break;
            case ROTATION_270:
                rotatedTex = TEXTURE_ROTATED_270;
                break;
            default:
                rotatedTex = TEXTURE_COORDINATES;
                break;
        }
        // Flips build new arrays, so the static tables are never changed. Without any flip the
        // shared table itself is returned, so callers must not write into it.
        if (flipHorizontal) {
            rotatedTex = new float[]{
                    flip(rotatedTex[0]), rotatedTex[1],
                    flip(rotatedTex[2]), rotatedTex[3],
                    flip(rotatedTex[4]), rotatedTex[5],
                    flip(rotatedTex[6]), rotatedTex[7],
            };
        }
        if (flipVertical) {
            rotatedTex = new float[]{
                    rotatedTex[0], flip(rotatedTex[1]),
                    rotatedTex[2], flip(rotatedTex[3]),
                    rotatedTex[4], flip(rotatedTex[5]),
                    rotatedTex[6], flip(rotatedTex[7]),
            };
        }
        return rotatedTex;
    }

    /**
     * Only correct for entries of exactly 0 or 1, which all the tables hold. ROTATION_90 with a
     * horizontal flip turns the first pair (1, 1) into (0, 1).
     */
    private static float flip(float i) {
        return i == 0.0f ? 1.0f : 0.0f;
    }
}
