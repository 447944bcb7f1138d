/*
 * Shifts alternating horizontal stripes left and right by amountx × 0.1, where the texture has 12
 * stripe pairs from top to bottom. The shift applies only on screen rows where a sine expression
 * of the fragment row, touchY and iTime reaches 0.7. Red is always read from a sample offset by
 * amountx × 0.04. onOutputSizeChanged centres the touch point, and updateTimeUniform advances
 * iTime in seconds.
 */
package com.prirorix.imoviemaker.tools.gpuimage.effects;

public class ScanlineGlitchFilter extends TimedFilter {

    static final String shaderSource = "" +
            "precision lowp float;\n" +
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

            "void main(){\n" +

            "    vec2 mouse = iMouse.x==0.?iResolution.xy:iMouse.xy;\n" +
            "    float amountx = 0.0-mouse.x/iResolution.x*1.0;\n" +
            "    float amounty = 0.0-mouse.y/iResolution.y*0.05;\n" +


            "    vec4 fg = vec4(0.08, 0.07, 0.08, 1.0);\n" +
            "    vec4 bg = vec4(0.5, 0.14, 0.1, 1.0);\n" +


            "    vec2 uv = textureCoordinate;\n" +
            "    float t1 = fract(amounty);\n" +

            "    if(sin(1.0 + t1 * 3.0 + tan(gl_FragCoord.y * (amounty*0.4*sin(iTime/5.))) - sqrt(gl_FragCoord.y * t1)) >= 0.7) {\n" +
            "        float y = uv.y * 12.0;\n" +
            "        if(y - floor(y) >= 0.5){\n" +
            "            uv.x += amountx*0.1;\n" +
            "        } else {\n" +
            "            uv.x -= amountx*0.1;\n" +
            "        }\n" +
            "    }\n" +

            "    gl_FragColor.r = texture2D(inputImageTexture, uv+vec2(amountx*0.04,0.0)).r;\n" +
            "    gl_FragColor.gb = texture2D(inputImageTexture, uv).gb;\n" +
            "    gl_FragColor.a = 1.0;\n" +
            "}";


    public ScanlineGlitchFilter(){
        super(100.0f, 100.0f, shaderSource);
        cycleDuration = 1000 * 20;
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        // Integer division puts the centre at pixel 540 for a width of 1080. At the centre,
        // amountx = -0.5, so red is offset by -0.02. amounty = -0.025 gives t1 = fract(-0.025) =
        // 0.975.
        super.onOutputSizeChanged(width, height);

        // Start with the touch point at the centre
        setFloat(touchXLocation, width/2);
        setFloat(touchYLocation, height/2);
    }

    @Override
    protected void updateTimeUniform(long timestampMillis){

        // Once the cycle is over the time stays at a fixed value
        float normalizedTimestamp = timestampMillis > cycleDuration ? 0.031415902f : timestampMillis / 1000.0f * 2.0f * 3.14159f * 0.05f;
        // This formula divides by 1000, not by cycleDuration, so iTime grows by 2π × 0.05 ≈ 0.314
        // per second and reaches about 6.28 at 20000 ms. After 20 s, iTime stays at about 0.0314.
        setFloat(iTimeLocation, normalizedTimestamp);

    }

}
