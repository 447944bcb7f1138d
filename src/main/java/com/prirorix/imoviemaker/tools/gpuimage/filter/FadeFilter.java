/*
 * Adjust filter that blends every colour channel towards white by the fade amount and keeps alpha.
 * At 0.3, black becomes 0.3, mid grey becomes 0.65 and white stays 1.
 */
package com.prirorix.imoviemaker.tools.gpuimage.filter;

import android.opengl.GLES20;

import com.prirorix.imoviemaker.module.edit.data.AdjustType;

/**
 * Adjust filter: Lifts the blacks towards grey for a faded look, 0 (none) to 0.3.
 */
public class FadeFilter extends AdjustableFilter {
    private static final String FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform lowp float fade;\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    gl_FragColor = vec4(textureColor.rgb * (1.0 - fade) + vec3(fade), textureColor.w);\n" +
            "}\n";

    private int valueLocation;
    private float value = 0.0f;

    public FadeFilter() {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        // Looks the uniform up in the freshly linked program and re-sends the stored amount, which
        // is 0 by default.
        super.onInit();
        valueLocation = GLES20.glGetUniformLocation(getProgram(), "fade");
        setValue(value);
    }

    @Override
    void setValue(float value) {
        // The amount is stored for re-sending on init; the GL write runs on the next draw.
        this.value = value;
        setFloat(valueLocation, value);
    }

    @Override
    AdjustType defaultAdjustType() {
        return AdjustType.Fade;
    }
}
