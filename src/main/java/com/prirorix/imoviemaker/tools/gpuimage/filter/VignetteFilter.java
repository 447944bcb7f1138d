/*
 * Darkens pixels by their distance from the image centre in texture coordinates, using one
 * strength uniform that setValue sets and onInit sends again once its location is known.
 */
package com.prirorix.imoviemaker.tools.gpuimage.filter;

import android.opengl.GLES20;

import com.prirorix.imoviemaker.module.edit.data.AdjustType;

/**
 * Adjust filter: Darkens the edges, 0 (none) to 1 (strongest).
 */
public class VignetteFilter extends AdjustableFilter {
    /**
     * The fade runs from distance 0.75 − 0.45 × strength up to 0.75, and the darkening is scaled
     * by strength again. At strength 1 a corner, at distance about 0.707, gets smoothstep(0.3,
     * 0.75, 0.707) ≈ 0.97 and comes out nearly black.
     */
    private static final String FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform lowp float vignetteStrength;\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 sourceImageColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    lowp float d = distance(textureCoordinate, vec2(0.5, 0.5));\n" +
            "    lowp float percent = smoothstep(0.75 - 0.45 * vignetteStrength, 0.75, d);\n" +
            "    gl_FragColor = vec4(mix(sourceImageColor.rgb, vec3(0.0), percent * vignetteStrength), sourceImageColor.a);\n" +
            "}\n";

    private int valueLocation;
    private float value = 0.0f;

    public VignetteFilter() {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        valueLocation = GLES20.glGetUniformLocation(getProgram(), "vignetteStrength");
        setValue(value);
    }

    @Override
    void setValue(float value) {
        this.value = value;
        setFloat(valueLocation, value);
    }

    @Override
    AdjustType defaultAdjustType() {
        return AdjustType.Vignette;
    }
}
