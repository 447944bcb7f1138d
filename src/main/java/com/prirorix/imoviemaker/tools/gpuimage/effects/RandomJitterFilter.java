/*
 * Flashes a horizontal band in which red is read from a vertically shifted sample and tripled. The
 * band follows touchY, while its edges and the shift change in steps of floor(iTime × 20).
 * updateTimeUniform turns the elapsed milliseconds into iTime and re-randomises the touch point
 * inside one time window.
 */
package com.prirorix.imoviemaker.tools.gpuimage.effects;

public class RandomJitterFilter extends TimedFilter {

    /**
     * rnd and rnd2 use the same seed, so they are equal. The band runs from amounty - 0.1 + rnd/5
     * to amounty + 0.01 + rnd3/5. random2d multiplies by only 10 before fract.
     */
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

            "float random2d(vec2 n) {\n" +
            "    return fract(sin(dot(n, vec2(12.9898, 4.1414))) * 10.0);\n" +
            "}\n" + "\n" +

            "void main(){\n" +
            "    vec2 mouse = iMouse.x==0.?iResolution.xy:iMouse.xy;\n" +
            "    float amountx = 0.0-mouse.x/iResolution.x*1.;\n" +
            "    float amounty = 0.0+mouse.y/iResolution.y*1.;\n" +
            "    amounty = 1.0-amounty;\n" +
            "    vec2 uv = textureCoordinate;\n" +
            "    float time = floor(iTime*20.);\n" +
            "    float rnd = random2d(vec2(time, 10.));\n" +
            "    vec4 col = texture2D(inputImageTexture, uv);\n" +
            "    float rnd2 = random2d(vec2(time, 10.));\n" +
            "    float rnd3 = random2d(vec2(time, 20.));\n" +
            "    if( uv.y > amounty-0.1+(rnd2/5.) && uv.y < amounty+0.01+(rnd3/5.) )\n" +
            "    col.r = texture2D(inputImageTexture, uv+vec2(0.0,rnd/10.0)).r * 3.0;\n" +
            "    gl_FragColor = col;\n" +
            "}";



    public RandomJitterFilter(){
        super(200.0f, 400.0f, shaderSource);
        cycleDuration = 1000 * 2;
        startDelay = 0;
    }

    @Override
    protected void updateTimeUniform(long timestampMillis){

        // Once the cycle is over the time stays at a fixed value
        float normalizedTimestamp = timestampMillis > cycleDuration ? 0.031415902f : (float) timestampMillis / cycleDuration * 2.0f * 3.14159f * 0.05f;
        // With cycleDuration at 2000, 1000 ms gives 1000/2000 × 2π × 0.05 ≈ 0.157, and 2000 ms
        // gives about 0.314. After the cycle, iTime is fixed at about 0.0314, so floor(iTime × 20)
        // stays 0 and the band stops moving.
        setFloat(iTimeLocation, normalizedTimestamp);

        // Pick a new random touch point while the time value lies in these ranges
        if(normalizedTimestamp > 0.1f && normalizedTimestamp < 0.2f || normalizedTimestamp > 0.6f && normalizedTimestamp < 0.7f) {
            // The range 0.1 to 0.2 covers roughly 637 ms to 1273 ms of the cycle. Here nextInt
            // needs outputWidth and outputHeight to be positive, otherwise it throws. The
            // inherited touchX and touchY fields keep the chosen point.
            touchX = random.nextInt(outputWidth);
            touchY = random.nextInt(outputHeight);
            setFloat(touchXLocation, touchX);
            setFloat(touchYLocation, touchY);
        }
    }

}
