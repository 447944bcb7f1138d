/*
 * Green is sampled from coordinates scaled toward the centre by (effectOffset - 1) * iTime + 1,
 * and red plus blue from coordinates scaled by 0.5 * iTime + 1, with TimeOffsetFilter animating
 * iTime between 0 and 0.25.
 */
package com.prirorix.imoviemaker.tools.gpuimage.effects;

public class GbRbSplitFilter extends TimeOffsetFilter {
    public GbRbSplitFilter() {
        // Both offsets are 2.5, so at iTime 0.25 green's divisor is 1.5 * 0.25 + 1 = 1.375 against
        // 1.125 for red and blue. At iTime 0 both divisors are 1 and every channel reads the pixel
        // itself. Alpha is always written as 1.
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
                "\n" +
                "    vec2 offsetCoordinate2 = vec2((textureCoordinate.x - 0.5) / eX2 + 0.5, (textureCoordinate.y - 0.5) / eY2 + 0.5);\n" +
                "\n" +
                "    vec3 col;\n" +
                "    col.g = texture2D(inputImageTexture, offsetCoordinate).g;\n" +
                "    col.rb = texture2D(inputImageTexture, offsetCoordinate2).rb;\n" +
                "    gl_FragColor = vec4(col, 1.0);\n" +
                "}");
    }
}
