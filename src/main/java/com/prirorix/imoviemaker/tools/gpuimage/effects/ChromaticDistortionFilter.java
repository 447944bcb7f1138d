/*
 * Produces a chromatic-aberration effect by sampling the red, green and blue channels at three
 * different radial distortions of the texture coordinate. Each channel is averaged over 8 taps,
 * and every tap shrinks the distortion by 1%, which smears the colour fringes. The strength comes
 * only from touchX divided by the width, times 50. If touchX is 0, the shader substitutes the full
 * resolution, so the amount is 50. The shader declares no iTime uniform, so the class passes its
 * source to TimedFilter and adds no time handling.
 */
package com.prirorix.imoviemaker.tools.gpuimage.effects;

public class ChromaticDistortionFilter extends TimedFilter {

    /**
     * The per-channel scale (700, 560, 490) is divided by 700 to give (1, 0.8, 0.7), then doubled
     * to (2, 1.6, 1.4), then multiplied by scalar. With touchX at half the width, amountx is 25,
     * so red gets scalar 50 and K1 = -0.02 × 50 = -1. A corner at uv (1, 1) maps to (1, 1) in [-1,
     * 1] space with r2 = 2, so its factor is 1 - 2 = -1 and red samples the opposite corner. Green
     * and blue bend less.
     */
    static final String shaderSource = "" +
            "precision mediump float;\n" + "" +
            "uniform sampler2D inputImageTexture;\n" +
            "varying highp vec2 textureCoordinate;\n" +

            // The touch position
            "uniform float touchX;\n"+
            "uniform float touchY;\n"+
            "#define iMouse vec2(touchX,touchY)\n"+

            // The resolution of the viewport
            "uniform float width;\n"+
            "uniform float height;\n"+
            "#define iResolution vec2(width,height)\n"+
            "\n" +

            "vec2 barrelDistortion( vec2 p, vec2 amt ) {\n" +
            "    p = 2.0 * p - 1.0;\n" +
            "    float maxBarrelPower = sqrt(5.0);\n" +
            "    float radius = dot(p,p); //faster but doesn't match above accurately\n" +
            "    p *= pow(vec2(radius), maxBarrelPower * amt);\n" +
            "    return p * 0.5 + 0.5;\n" +
            "}\n" + "\n" +
            "vec2 brownConradyDistortion(vec2 uv, float scalar) {\n" +
            "    uv = (uv - 0.5 ) * 2.0;\n" + "" +
            "    if( true ) {\n" +
            "    float barrelDistortion1 = -0.02 * scalar; // K1 in text books\n" +
            "    float barrelDistortion2 = 0.0 * scalar; // K2 in text books\n" +
            "    float r2 = dot(uv,uv);\n" +
            "    uv *= 1.0 + barrelDistortion1 * r2 + barrelDistortion2 * r2 * r2;\n" +
            "    }\n" + "" +
            "    return (uv / 2.0) + 0.5;\n" +
            "}\n" + "\n" +
            "void main() {\n" +

            "    vec2 mouse = iMouse.x==0.?iResolution.xy:iMouse.xy;\n" +
            "    float amountx = 0.0+mouse.x/iResolution.x*50.0;\n" +
            "    float amounty = 0.0+mouse.y/iResolution.y*1.0;\n" +

            "    vec2 uv = textureCoordinate;\n" + "" +
            "    float scalar = 1.0 * amountx;\n" + "" +

            "    vec4 colourScalar = vec4(700.0, 560.0, 490.0, 1.0);\n" +
            "    colourScalar /= max(max(colourScalar.x, colourScalar.y), colourScalar.z);\n" +
            "    colourScalar *= 2.0;\n" + "" +

            "    colourScalar *= scalar;\n" + "" +

            "    vec4 sourceCol = texture2D(inputImageTexture, uv);\n" + "" +
            "    const float numTaps = 8.0;\n" + "" +
            "    gl_FragColor = vec4( 0.0 );\n" + "" +
            "    for( float tap = 0.0; tap < numTaps; tap += 1.0 ) {\n" +
            "    gl_FragColor.r += texture2D(inputImageTexture, brownConradyDistortion(uv, colourScalar.r)).r;\n" +
            "    gl_FragColor.g += texture2D(inputImageTexture, brownConradyDistortion(uv, colourScalar.g)).g;\n" +
            "    gl_FragColor.b += texture2D(inputImageTexture, brownConradyDistortion(uv, colourScalar.b)).b;\n" +
            "    colourScalar *= 0.99;\n" +
            "    }\n" +
            "    gl_FragColor /= numTaps;\n" + "" +
            "    gl_FragColor.a = 1.0;\n" +
            "}";


    public ChromaticDistortionFilter(){
        super(200.0f, 100.0f, shaderSource);
    }

}
