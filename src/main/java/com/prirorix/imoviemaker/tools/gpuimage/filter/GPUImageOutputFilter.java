/*
 * Draws an external OES texture unchanged with DefaultFilter's shader source. Setting
 * textureTarget makes the base class bind it as GL_TEXTURE_EXTERNAL_OES.
 */
package com.prirorix.imoviemaker.tools.gpuimage.filter;

import android.opengl.GLES11Ext;

/**
 * Pass-through filter for the output pass, reading the SurfaceTexture frame directly.
 */
public class GPUImageOutputFilter extends GPUFilter {
    public GPUImageOutputFilter() {
        super(NO_FILTER_VERTEX_SHADER, DefaultFilter.OES_FRAGMENT_SHADER);
        textureTarget = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
    }
}
