/*
 * Maps rotation angles in degrees to one of four quarter turns, used to choose texture
 * coordinates.
 */
package com.prirorix.imoviemaker.tools.gpuimage.util;

/**
 * Image rotation in 90 degree steps.
 */
public enum Rotation {
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270;

    /**
     * Degrees to rotation; other values than 90, 180 and 270 give NORMAL.
     */
    public static Rotation fromInt(int rotation) {
        // Only exact matches count, so −90, 360 and 45 all give NORMAL.
        switch (rotation) {
            case 90:
                return ROTATION_90;
            case 180:
                return ROTATION_180;
            case 270:
                return ROTATION_270;
            default:
                return NORMAL;
        }
    }
}
