/*
 * Supplies TimedFilter with a shader that shifts each sample along the line from the image centre,
 * by a cosine wave of distance and iTime.
 */
package com.prirorix.imoviemaker.tools.gpuimage.effects;

/**
 * Water ripple: rings spreading from the centre displace the image, growing with time.
 */
public class GlitchRippleFilter extends TimedFilter {
    public GlitchRippleFilter() {
        // x is scaled by width over height so that the rings are round. The max calls avoid
        // dividing by zero when height is 0 and at the centre. The shift is at most 0.01 of the
        // texture.
        super(0.0f, 0.0f, "precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "varying highp vec2 textureCoordinate;\n" +
                "uniform float iTime;\n" +
                "uniform float width;\n" +
                "uniform float height;\n" +
                "#define iResolution vec2(width,height)\n" +
                "void main(){\n" +
                "    vec2 p = textureCoordinate - 0.5;\n" +
                "    p.x *= iResolution.x / max(iResolution.y, 1.0);\n" +
                "    float len = length(p);\n" +
                "    float t = iTime * 20.0;\n" +
                "    vec2 uv = textureCoordinate + (p / max(len, 0.001)) * cos(len * 40.0 - t * 4.0) * 0.01;\n" +
                "    gl_FragColor = texture2D(inputImageTexture, uv);\n" +
                "}");
        cycleDuration = 1000;
    }
}
