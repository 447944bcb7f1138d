/*
 * Adjust filter that adds one value to the red, green and blue of every pixel and keeps alpha. For
 * example, 0.2 turns a channel of 0.5 into 0.7.
 */
package com.prirorix.imoviemaker.tools.gpuimage.filter;

import android.opengl.GLES20;

import com.prirorix.imoviemaker.module.edit.data.AdjustType;

/**
 * Adjust filter: Brightness offset added to each channel, -1 to 1 (0 leaves the image unchanged).
 */
public class BrightnessFilter extends AdjustableFilter {
    private static final String FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform lowp float brightness;\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    gl_FragColor = vec4((textureColor.rgb + vec3(brightness)), textureColor.w);\n" +
            "}\n";

    private int valueLocation;
    private float value = 0.0f;

    public BrightnessFilter() {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        // The uniform is looked up again on each init and the stored value is re-sent, so a newly
        // linked program starts with the current setting.
        super.onInit();
        valueLocation = GLES20.glGetUniformLocation(getProgram(), "brightness");
        setValue(value);
    }

    @Override
    void setValue(float value) {
        // The value is stored first so that a later init can re-send it. The GL write is queued
        // and happens on the next draw.
        this.value = value;
        setFloat(valueLocation, value);
    }

    @Override
    AdjustType defaultAdjustType() {
        return AdjustType.Brightness;
    }
}
