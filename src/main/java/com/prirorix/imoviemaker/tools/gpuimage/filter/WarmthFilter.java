/*
 * Shifts colour temperature in a fragment shader. Each pixel goes to YIQ, has its third component
 * clamped to ±0.5226 and returns to RGB. It is then blended, by one weight, with an overlay of a
 * fixed warm colour. setValue turns the kelvin value into that weight, and onInit sends the stored
 * value again once the uniform location exists.
 */
package com.prirorix.imoviemaker.tools.gpuimage.filter;

import android.opengl.GLES20;

import com.prirorix.imoviemaker.module.edit.data.AdjustType;

/**
 * Adjust filter: White balance by colour temperature in kelvin, 2000 to 8000 (5000 leaves the image unchanged).
 */
public class WarmthFilter extends AdjustableFilter {
    /**
     * The overlay works per channel: below 0.5 it doubles the product with the warm colour, and
     * above 0.5 it does the same on the inverses.
     */
    private static final String FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform lowp float temperature;\n" +
            "const lowp vec3 warmFilter = vec3(0.93, 0.54, 0.0);\n" +
            "const mediump mat3 RGBtoYIQ = mat3(0.299, 0.587, 0.114, 0.596, -0.274, -0.322, 0.212, -0.523, 0.311);\n" +
            "const mediump mat3 YIQtoRGB = mat3(1.0, 0.956, 0.621, 1.0, -0.272, -0.647, 1.0, -1.105, 1.702);\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 source = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    mediump vec3 yiq = RGBtoYIQ * source.rgb;\n" +
            "    yiq.b = clamp(yiq.b, -0.5226, 0.5226);\n" +
            "    lowp vec3 rgb = YIQtoRGB * yiq;\n" +
            "    lowp vec3 processed = vec3(\n" +
            "        (rgb.r < 0.5 ? (2.0 * rgb.r * warmFilter.r) : (1.0 - 2.0 * (1.0 - rgb.r) * (1.0 - warmFilter.r))),\n" +
            "        (rgb.g < 0.5 ? (2.0 * rgb.g * warmFilter.g) : (1.0 - 2.0 * (1.0 - rgb.g) * (1.0 - warmFilter.g))),\n" +
            "        (rgb.b < 0.5 ? (2.0 * rgb.b * warmFilter.b) : (1.0 - 2.0 * (1.0 - rgb.b) * (1.0 - warmFilter.b))));\n" +
            "    gl_FragColor = vec4(mix(rgb, processed, temperature), source.a);\n" +
            "}\n";

    private int valueLocation;
    private float value = 5000.0f;

    public WarmthFilter() {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        valueLocation = GLES20.glGetUniformLocation(getProgram(), "temperature");
        setValue(value);
    }

    @Override
    void setValue(float value) {
        this.value = value;
        // Two slopes meet at weight 0 for 5000. Below 5000 the weight goes negative, so mix moves
        // away from the warm overlay (2000 gives −1.2). Above 5000 it rises slowly towards the
        // overlay (8000 gives 0.18).
        setFloat(valueLocation, value < 5000 ? 0.0004f * (value - 5000.0f) : 0.00006f * (value - 5000.0f));
    }

    @Override
    AdjustType defaultAdjustType() {
        return AdjustType.Warmth;
    }
}
