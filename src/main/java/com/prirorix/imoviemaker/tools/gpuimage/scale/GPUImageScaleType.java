/*
 * Names three scaling modes, NONE, FULL and FIT, with no data or behavior.
 */
package com.prirorix.imoviemaker.tools.gpuimage.scale;

public enum GPUImageScaleType {
    NONE, FULL, FIT
}
