/*
 * Bends red and blue sideways along a sine wave that travels vertically with iTime, while green is
 * read unshifted. The undisplaced green against the displaced red and blue gives colour fringes.
 * The amplitude is -touchX/width × 0.5. It is scaled by sin(uv.y × 3.14), which fades the wave to
 * nothing at the top and bottom edges, and by sin(iTime).
 */
package com.prirorix.imoviemaker.tools.gpuimage.effects;

public class WaveDistortionFilter2 extends TimedFilter {

    /**
     * The sin(y × 0.0) terms evaluate to 0, so only sin(y) shapes the wave.
     */
    static final String shaderSource = "" +
            "precision mediump float;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "varying highp vec2 textureCoordinate;\n" +

            // The time of the animation
            "uniform float iTime;\n"+
            "uniform float touchX;\n"+
            "uniform float touchY;\n"+
            "#define iMouse vec2(touchX,touchY)\n"+

            // The resolution of the viewport
            "uniform float width;\n"+
            "uniform float height;\n"+
            "#define iResolution vec2(width,height)\n"+
            "\n" +


            "void main() {\n" +

            "    vec2 mouse = iMouse.x==0.?iResolution.xy:iMouse.xy;\n" +
            "    float amountx = 0.0-mouse.x/iResolution.x*0.5;\n" +
            "    float amounty = 0.0+mouse.y/iResolution.y*1.0;\n" +

            "    float POWER = amountx;\n" +
            "    float VERTICAL_SPREAD = 4.0;\n" +
            "    float ANIM_SPEED = 0.4;\n" +

            "    vec2 uv = textureCoordinate;\n" +
            "    vec2 uv1 = textureCoordinate;\n" +

            "    float y = (uv.y + iTime * ANIM_SPEED) * VERTICAL_SPREAD;\n" +
            "    uv.x += (sin(y) + sin(y * 0.0) * 0.2 + sin(y * 0.0) * 0.03) * POWER * sin(uv.y * 3.14) * sin(iTime);\n" +

            "    float r = texture2D(inputImageTexture, uv).r;\n" +
            "    float g = texture2D(inputImageTexture, uv1).g;\n" +
            "    float b = texture2D(inputImageTexture, uv).b;\n" +
            "    gl_FragColor = vec4(r,g,b,1.0);\n" +
            "}";


    public WaveDistortionFilter2(){
        super(200.0f, 300.0f, shaderSource);
        cycleDuration = 2000 * 10;
    }

    @Override
    protected void updateTimeUniform(long timestampMillis) {
        // Once the cycle is over the time stays at a fixed value
        float normalizedTimestamp = timestampMillis > cycleDuration ? 0.031415902f : timestampMillis / 1000.0f * 2.0f * 3.14159f * 0.1f;
        // iTime advances by 2π × 0.1 per second. At 5 s it equals π, where sin(iTime) is 0 and the
        // displacement vanishes. By 20000 ms it reaches about 4π, which is two full swings of the
        // amplitude. After that, iTime is fixed at about 0.0314.
        setFloat(iTimeLocation, normalizedTimestamp);
    }


}
