/*
 * Slices the frame into random horizontal bands. Each band is pushed sideways and resampled
 * vertically, then one colour channel, picked by a per-step random value, is offset horizontally.
 * TimedFilter calls updateTimeUniform with elapsed time. This class stretches the cycle to 2000 ms
 * and sets the touch uniforms to a third of the output size, which fixes the shift strength
 * amountx.
 */
package com.prirorix.imoviemaker.tools.gpuimage.effects;

public class RandomChannelShiftFilter extends TimedFilter {
    public RandomChannelShiftFilter() {
        // With touchX = width/3, amountx = 0.01 + 1/3 ≈ 0.343. Banded rows then sample 0.0343
        // further left, and the chosen channel samples up to 0.0343 * rnd further right. The loop
        // steps i by 0.2 from 0 while it stays below 1. col starts at 1, so alpha stays 1.
        super(0.5f, 0.5f, "precision mediump float;\n" +
                "varying highp vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float iTime;\n" +
                "uniform float touchX;\n" +
                "uniform float touchY;\n" +
                "#define iMouse vec2(touchX,touchY)\n" +
                "uniform float width;\n" +
                "uniform float height;\n" +
                "#define iResolution vec2(width,height)\n" +
                "\n" +
                "float random2d(vec2 n) {\n" +
                "    return fract(sin(dot(n, vec2(12.9898, 4.1414))) * 10.0);\n" +
                "}\n" +
                "\n" +
                "void main() {\n" +
                "    vec2 mouse = iMouse.x==0.?iResolution.xy:iMouse.xy;\n" +
                "    float amountx = 0.01+mouse.x/iResolution.x*1.;\n" +
                "    float amounty = 0.01+mouse.y/iResolution.y*1.;\n" +
                "    vec2 uv = textureCoordinate;\n" +
                "    vec2 uv1 = textureCoordinate;\n" +
                "    float time = floor(iTime*30.);\n" +
                "    float rnd = random2d(vec2(time, 10.));\n" +
                "\n" +
                "    for (float i = 0.0; i < 1.; i += 0.2) {\n" +
                "        if(uv1.y<random2d(vec2(time, i))&&uv1.y>random2d(vec2(time, i+12.))){\n" +
                "            uv1.x -= amountx*0.1;\n" +
                "            uv1.y = uv.y+((rnd+i)/20.)*amountx;\n" +
                "        }\n" +
                "    }\n" +
                "    vec4 col = vec4(1.0);\n" +
                "    if ( rnd <= 0.3 ) {\n" +
                "        col.r = texture2D(inputImageTexture, uv1+vec2((amountx*0.1)*rnd, 0.)).r;\n" +
                "        col.gb = texture2D(inputImageTexture, uv1).gb;\n" +
                "    } else if ( rnd <= 0.6 ) {\n" +
                "        col.g = texture2D(inputImageTexture, uv1+vec2((amountx*0.1)*rnd, 0.)).g;\n" +
                "        col.rb = texture2D(inputImageTexture, uv1).rb;\n" +
                "    } else if ( rnd <= 1.0 ) {\n" +
                "        col.b = texture2D(inputImageTexture, uv1+vec2((amountx*0.1)*rnd, 0.)).b;\n" +
                "        col.rg = texture2D(inputImageTexture, uv1).rg;\n" +
                "    }\n" +
                "    gl_FragColor = col;\n" +
                "}");

        // This value is both the restart point and the divisor in updateTimeUniform, so changing
        // it also changes the animation speed.
        cycleDuration = 2000;
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // Integer division, so width 1080 gives 360. Only the uniforms change; the touchX field
        // keeps 0.5.
        setFloat(touchXLocation, width / 3);
        setFloat(touchYLocation, height / 3);
    }

    @Override
    protected void updateTimeUniform(long currentTime) {
        // Elapsed time is divided by cycleDuration / 2 = 1000 and multiplied by 2 * 3.14159 * 0.1,
        // so 2000 ms gives about 1.257. The shader's step floor(iTime * 30) therefore runs from 0
        // to 37. Past the cycle the fixed 0.0314 gives step 0.
        float progress = currentTime > cycleDuration ? 0.031415902F : (float) currentTime / (cycleDuration / 2.0F) * 2.0F * 3.14159F * 0.1F;
        setFloat(iTimeLocation, progress);
    }
}
