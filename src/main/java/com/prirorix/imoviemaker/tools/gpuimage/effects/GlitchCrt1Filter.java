/*
 * Supplies TimedFilter with a fragment shader that bends the image coordinates, splits the colour
 * channels, darkens the edges and animates scan lines from the iTime uniform.
 */
package com.prirorix.imoviemaker.tools.gpuimage.effects;

/**
 * Old CRT look: curved screen, rolling scan lines, slight RGB offset and a dark vignette.
 */
public class GlitchCrt1Filter extends TimedFilter {
    public GlitchCrt1Filter() {
        // curve maps uv to -1..1 and scales it by 1.1. It widens x by (|y|/5)² and y by (|x|/4)²,
        // then maps back and shrinks by 0.92 around the centre. The centre stays at 0.5, while the
        // corner (1,1) goes to about (1.03, 1.05) and is painted black by the range test. The
        // vignette 16·x·y·(1-x)·(1-y) is 1 at the centre and 0 at the edges. Red and blue are
        // sampled 0.002 either side of green, and the scan-line phase grows with uv.y times
        // height.
        super(0.0f, 0.0f, "precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "varying highp vec2 textureCoordinate;\n" +
                "uniform float iTime;\n" +
                "uniform float width;\n" +
                "uniform float height;\n" +
                "#define iResolution vec2(width,height)\n" +
                "vec2 curve(vec2 uv){\n" +
                "    uv = (uv - 0.5) * 2.0;\n" +
                "    uv *= 1.1;\n" +
                "    uv.x *= 1.0 + pow((abs(uv.y) / 5.0), 2.0);\n" +
                "    uv.y *= 1.0 + pow((abs(uv.x) / 4.0), 2.0);\n" +
                "    uv = (uv / 2.0) + 0.5;\n" +
                "    uv = uv * 0.92 + 0.04;\n" +
                "    return uv;\n" +
                "}\n" +
                "void main(){\n" +
                "    vec2 uv = curve(textureCoordinate);\n" +
                "    float t = iTime * 20.0;\n" +
                "    float off = 0.002;\n" +
                "    vec3 col;\n" +
                "    col.r = texture2D(inputImageTexture, vec2(uv.x + off, uv.y)).r;\n" +
                "    col.g = texture2D(inputImageTexture, uv).g;\n" +
                "    col.b = texture2D(inputImageTexture, vec2(uv.x - off, uv.y)).b;\n" +
                "    float vig = 16.0 * uv.x * uv.y * (1.0 - uv.x) * (1.0 - uv.y);\n" +
                "    col *= vec3(pow(clamp(vig, 0.0, 1.0), 0.3));\n" +
                "    float scans = clamp(0.35 + 0.35 * sin(3.5 * t + uv.y * iResolution.y * 1.5), 0.0, 1.0);\n" +
                "    col *= vec3(0.4 + 0.7 * pow(scans, 1.7));\n" +
                "    col *= 1.0 + 0.01 * sin(110.0 * t);\n" +
                "    if (uv.x < 0.0 || uv.x > 1.0 || uv.y < 0.0 || uv.y > 1.0) col = vec3(0.0);\n" +
                "    gl_FragColor = vec4(col, 1.0);\n" +
                "}");
    }
}
