/*
 * Red is sampled from coordinates scaled toward the centre by (effectOffset - 1) * iTime + 1, and
 * green plus blue by 0.5 * iTime + 1, so as TimeOffsetFilter raises iTime the red layer grows
 * larger than the others. With offset 2.5 at peak iTime 0.25 the divisors are 1.375 and 1.125. A
 * pixel at y = 0.1 then reads red at y ≈ 0.21 and green and blue at y ≈ 0.14.
 */
package com.prirorix.imoviemaker.tools.gpuimage.effects;

public class RgbSplitFilter extends TimeOffsetFilter {

    public RgbSplitFilter() {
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
                "    col.r = texture2D(inputImageTexture, offsetCoordinate).r;\n" +
                "    col.gb = texture2D(inputImageTexture, offsetCoordinate2).gb;\n" +
                "    gl_FragColor = vec4(col, 1.0);\n" +
                "}");
    }
}
