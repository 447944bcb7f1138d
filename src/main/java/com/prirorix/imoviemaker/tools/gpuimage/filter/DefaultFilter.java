/*
 * Pass-through filter for an external OES texture. Its shader needs the GL_OES_EGL_image_external
 * extension and a samplerExternalOES.
 */
package com.prirorix.imoviemaker.tools.gpuimage.filter;

import android.opengl.GLES11Ext;

/**
 * Pass-through filter drawing the player's or camera's SurfaceTexture frame (an external OES
 * texture) unchanged; the first filter of a player's group, so the renderer hands it that
 * texture.
 */
public class DefaultFilter extends GPUFilter {
    /**
     * Package-private so that GPUImageOutputFilter can reuse the same source.
     */
    static final String OES_FRAGMENT_SHADER = "" +
            "#extension GL_OES_EGL_image_external : require\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform samplerExternalOES inputImageTexture;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "  gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}";

    public DefaultFilter() {
        super(NO_FILTER_VERTEX_SHADER, OES_FRAGMENT_SHADER);
        // Makes drawWithoutTime bind and unbind the texture on the external target instead of
        // GL_TEXTURE_2D, which this sampler requires.
        textureTarget = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
    }
}
