/*
 * Splits blue from red and green. Blue is sampled from coordinates scaled toward the centre by
 * (effectOffset - 1) * iTime + 1, and red and green by 0.5 * iTime + 1, while TimeOffsetFilter
 * pulses iTime. With offset 2.5 at the peak iTime of 0.25 the divisors are 1.375 and 1.125. A
 * pixel at x = 0.9 then reads blue at x ≈ 0.79 and red and green at x ≈ 0.86, enlarging the blue
 * layer more.
 */
package com.prirorix.imoviemaker.tools.gpuimage.effects;

public class BlueRgSplitFilter extends TimeOffsetFilter {
    public BlueRgSplitFilter() {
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
                "    float eX2 = 0.5 * iTime + 1.0;\n" +
                "    float eY2 = 0.5 * iTime + 1.0;\n" +
                "\n" +
                "    vec2 offsetCoordinate = vec2((textureCoordinate.x - 0.5) / eX + 0.5, (textureCoordinate.y - 0.5) / eY + 0.5);\n" +
                "    vec2 offsetCoordinate2 = vec2((textureCoordinate.x - 0.5) / eX2 + 0.5, (textureCoordinate.y - 0.5) / eY2 + 0.5);\n" +
                "\n" +
                "    vec3 col;\n" +
                "    col.b = texture2D(inputImageTexture, offsetCoordinate).b;\n" +
                "    col.rg = texture2D(inputImageTexture, offsetCoordinate2).rg;\n" +
                "    gl_FragColor = vec4(col, 1.0);\n" +
                "}");
    }
}
