/*
 * Adjust filter that rotates hue: it converts each pixel to YIQ, turns the I/Q chroma vector by
 * the uniform angle and converts back. Luma and chroma strength are kept, and alpha passes
 * through.
 */
package com.prirorix.imoviemaker.tools.gpuimage.filter;

import android.opengl.GLES20;

import com.prirorix.imoviemaker.module.edit.data.AdjustType;

/**
 * Adjust filter: Hue rotation in degrees, -180 to 180 (0 leaves the image unchanged).
 */
public class HueFilter extends AdjustableFilter {
    private static final String FRAGMENT_SHADER = "" +
            "precision highp float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform mediump float hueAdjust;\n" +
            "const highp vec4 kRGBToYPrime = vec4(0.299, 0.587, 0.114, 0.0);\n" +
            "const highp vec4 kRGBToI = vec4(0.595716, -0.274453, -0.321263, 0.0);\n" +
            "const highp vec4 kRGBToQ = vec4(0.211456, -0.522591, 0.31135, 0.0);\n" +
            "const highp vec4 kYIQToR = vec4(1.0, 0.9563, 0.6210, 0.0);\n" +
            "const highp vec4 kYIQToG = vec4(1.0, -0.2721, -0.6474, 0.0);\n" +
            "const highp vec4 kYIQToB = vec4(1.0, -1.1070, 1.7046, 0.0);\n" +
            "void main()\n" +
            "{\n" +
            "    highp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    highp float YPrime = dot(color, kRGBToYPrime);\n" +
            "    highp float I = dot(color, kRGBToI);\n" +
            "    highp float Q = dot(color, kRGBToQ);\n" +
            "    highp float hue = atan(Q, I);\n" +
            "    highp float chroma = sqrt(I * I + Q * Q);\n" +
            "    hue += (-hueAdjust);\n" +
            "    Q = chroma * sin(hue);\n" +
            "    I = chroma * cos(hue);\n" +
            "    highp vec4 yIQ = vec4(YPrime, I, Q, 0.0);\n" +
            "    color.r = dot(yIQ, kYIQToR);\n" +
            "    color.g = dot(yIQ, kYIQToG);\n" +
            "    color.b = dot(yIQ, kYIQToB);\n" +
            "    gl_FragColor = color;\n" +
            "}\n";

    private int valueLocation;
    private float value = 0.0f;

    public HueFilter() {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        // The uniform is looked up in each newly linked program, and the stored degrees are
        // re-sent; the default is 0.
        valueLocation = GLES20.glGetUniformLocation(getProgram(), "hueAdjust");
        setValue(value);
    }

    @Override
    void setValue(float value) {
        this.value = value;
        // Degrees are reduced with Java's %, which keeps the sign, then converted to radians. For
        // example, 190 stays 190 (about 3.316), and -370 becomes -10 (about -0.175). The shader
        // subtracts this from the I/Q angle, so positive values turn the hue the other way in that
        // plane.
        setFloat(valueLocation, (float) Math.toRadians(value % 360.0f));
    }

    @Override
    AdjustType defaultAdjustType() {
        return AdjustType.Hue;
    }
}
