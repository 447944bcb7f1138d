/*
 * Splits all three channels. Red, green and blue are sampled from coordinates scaled toward the
 * centre by (effectOffset - 1) * iTime + 1, 0.7 * iTime + 1 and 0.4 * iTime + 1, with
 * TimeOffsetFilter pulsing iTime from 0 to 0.25 and back.
 */
package com.prirorix.imoviemaker.tools.gpuimage.effects;

public class TripleSplitFilter extends TimeOffsetFilter {
    public TripleSplitFilter() {
        // With offset 2.5 at iTime 0.25 the divisors are 1.375, 1.175 and 1.1. A pixel at x = 0.9
        // then reads red at x ≈ 0.79, green at ≈ 0.84 and blue at ≈ 0.86, fanning the channels
        // apart. At iTime 0 all three read the pixel itself.
        super(2.5f, 2.5f, "precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform vec2 effectOffset;\n" +
                "uniform float iTime;\n" +
                "\n" +
                "void main() {\n" +
                "    float eX = (effectOffset.x - 1.0) * iTime + 1.0;\n" +
                "    float eY = (effectOffset.y - 1.0) * iTime + 1.0;\n" +
                "\n" +
                "    float eX2 = 0.7 * iTime + 1.0;\n" +
                "    float eY2 = 0.7 * iTime + 1.0;\n" +
                "\n" +
                "    float eX3 = 0.4 * iTime + 1.0;\n" +
                "    float eY3 = 0.4 * iTime + 1.0;\n" +
                "\n" +
                "    vec2 offsetCoordinate = vec2((textureCoordinate.x - 0.5) / eX + 0.5, (textureCoordinate.y - 0.5) / eY + 0.5);\n" +
                "    vec2 offsetCoordinate2 = vec2((textureCoordinate.x - 0.5) / eX2 + 0.5 , (textureCoordinate.y - 0.5) / eY2 + 0.5);\n" +
                "    vec2 offsetCoordinate3 = vec2((textureCoordinate.x - 0.5) / eX3 + 0.5 , (textureCoordinate.y - 0.5) / eY3 + 0.5);\n" +
                "\n" +
                "    vec3 col;\n" +
                "    col.r = texture2D(inputImageTexture, offsetCoordinate).r;\n" +
                "    col.g = texture2D(inputImageTexture, offsetCoordinate2).g;\n" +
                "    col.b = texture2D(inputImageTexture, offsetCoordinate3).b;\n" +
                "    gl_FragColor = vec4(col, 1.0);\n" +
                "}");
    }
}
