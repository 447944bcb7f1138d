/*
 * Sharpens or blurs each pixel against its four direct neighbours in a fragment shader. Three
 * uniforms drive it. The strength is sent through setValue and sent again by onInit once the
 * locations are known. The one-texel step in each direction is sent from onOutputSizeChanged
 * whenever the output size changes. Until that call the step uniforms keep GL's initial 0, so all
 * five samples hit the same texel and the output equals the source.
 */
package com.prirorix.imoviemaker.tools.gpuimage.filter;

import android.opengl.GLES20;

import com.prirorix.imoviemaker.module.edit.data.AdjustType;

/**
 * Adjust filter: Sharpness, -4 (blur) to 4 (0 leaves the image unchanged).
 */
public class SharpenFilter extends AdjustableFilter {
    private static final String FRAGMENT_SHADER = "" +
            "precision highp float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform float sharpness;\n" +
            "uniform float imageWidthFactor;\n" +
            "uniform float imageHeightFactor;\n" +
            "void main()\n" +
            "{\n" +
            "    vec2 widthStep = vec2(imageWidthFactor, 0.0);\n" +
            "    vec2 heightStep = vec2(0.0, imageHeightFactor);\n" +
            "    float centerMultiplier = 1.0 + 4.0 * sharpness;\n" +
            "    float edgeMultiplier = sharpness;\n" +
            "    mediump vec3 textureColor = texture2D(inputImageTexture, textureCoordinate).rgb;\n" +
            "    mediump vec3 leftTextureColor = texture2D(inputImageTexture, textureCoordinate - widthStep).rgb;\n" +
            "    mediump vec3 rightTextureColor = texture2D(inputImageTexture, textureCoordinate + widthStep).rgb;\n" +
            "    mediump vec3 topTextureColor = texture2D(inputImageTexture, textureCoordinate + heightStep).rgb;\n" +
            "    mediump vec3 bottomTextureColor = texture2D(inputImageTexture, textureCoordinate - heightStep).rgb;\n" +
            "    gl_FragColor = vec4((textureColor * centerMultiplier - (leftTextureColor * edgeMultiplier + rightTextureColor * edgeMultiplier + topTextureColor * edgeMultiplier + bottomTextureColor * edgeMultiplier)), texture2D(inputImageTexture, textureCoordinate).w);\n" +
            "}\n";

    private int valueLocation;
    private int imageWidthFactorLocation;
    private int imageHeightFactorLocation;
    /**
     * The output is the centre times (1 + 4s) minus s times each neighbour, so the weights always
     * sum to 1. At 1 the weights are 5 and −1. At −0.25 the centre weight is 0 and the result is
     * the plain average of the four neighbours.
     */
    private float value = 0.0f;

    public SharpenFilter() {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        valueLocation = GLES20.glGetUniformLocation(getProgram(), "sharpness");
        imageWidthFactorLocation = GLES20.glGetUniformLocation(getProgram(), "imageWidthFactor");
        imageHeightFactorLocation = GLES20.glGetUniformLocation(getProgram(), "imageHeightFactor");
        setValue(value);
    }

    @Override
    void setValue(float value) {
        this.value = value;
        setFloat(valueLocation, value);
    }

    @Override
    AdjustType defaultAdjustType() {
        return AdjustType.Sharpen;
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // Gives one texel in texture coordinates: a width of 1080 gives a step of about 0.000926.
        setFloat(imageWidthFactorLocation, 1.0f / width);
        setFloat(imageHeightFactorLocation, 1.0f / height);
    }
}
