/*
 * Feeds one saturation value into a fragment shader that blends each pixel between its greyscale
 * luminance and its own colour. The value is kept in a field, so onInit can look up the uniform
 * once the GL program exists and push the last value set, even one set before init.
 */
package com.prirorix.imoviemaker.tools.gpuimage.filter;

import android.opengl.GLES20;

import com.prirorix.imoviemaker.module.edit.data.AdjustType;

/**
 * Adjust filter: Saturation, 0 (grey) to 2 (1 leaves the image unchanged).
 */
public class SaturationFilter extends AdjustableFilter {
    private static final String FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform lowp float saturation;\n" +
            "const mediump vec3 luminanceWeighting = vec3(0.2125, 0.7154, 0.0721);\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    lowp float luminance = dot(textureColor.rgb, luminanceWeighting);\n" +
            "    lowp vec3 greyScaleColor = vec3(luminance);\n" +
            "    gl_FragColor = vec4(mix(greyScaleColor, textureColor.rgb, saturation), textureColor.w);\n" +
            "}\n";

    private int valueLocation;
    /**
     * Used by mix as the weight of the original colour. At 2 each channel moves twice as far from
     * grey as before: luminance 0.5 and red 0.7 give red 0.9.
     */
    private float value = 1.0f;

    public SaturationFilter() {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        valueLocation = GLES20.glGetUniformLocation(getProgram(), "saturation");
        setValue(value);
    }

    @Override
    void setValue(float value) {
        this.value = value;
        setFloat(valueLocation, value);
    }

    @Override
    AdjustType defaultAdjustType() {
        return AdjustType.Saturation;
    }
}
