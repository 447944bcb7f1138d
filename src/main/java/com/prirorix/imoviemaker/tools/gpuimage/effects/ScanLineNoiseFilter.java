/*
 * Moves sampling toward smaller x in blocky streaks. The shader multiplies noise from a coarse
 * grid and a finer grid, both seeded by floor(iTime * 100), and offsets the sample x by the
 * product. The Java side uses a 1000 ms cycle and sets the touch uniforms to a third of the output
 * size.
 */
package com.prirorix.imoviemaker.tools.gpuimage.effects;

public class ScanLineNoiseFilter extends TimedFilter {
    public ScanLineNoiseFilter() {
        // At a third of the size, amountx ≈ -33.3 and amounty ≈ 69.7. lineNoise carries one factor
        // of amountx and the offset another, so the shift is never negative and stays below 0.5 *
        // 33.3² * 0.0005 ≈ 0.28 of the width.
        super(200.0f, -100.0f, "precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "varying highp vec2 textureCoordinate;\n" +
                "uniform float iTime;\n" +
                "uniform float touchX;\n" +
                "uniform float touchY;\n" +
                "#define iMouse vec2(touchX,touchY)\n" +
                "uniform float width;\n" +
                "uniform float height;\n" +
                "#define iResolution vec2(width,height)\n" +
                "\n" +
                "float rng2(vec2 seed) {\n" +
                "    return fract(sin(dot(seed * floor(iTime * 100.), vec2(2.0,3.0))) * 1.0);\n" +
                "}\n" +
                "\n" +
                "float rng(float seed) {\n" +
                "    return rng2(vec2(seed, 1.0));\n" +
                "}\n" +
                "\n" +
                "void main() {\n" +
                "    vec2 mouse = iMouse.x==0.?iResolution.xy:iMouse.xy;\n" +
                "    float amountx = 0.0-mouse.x/iResolution.x*100.0;\n" +
                "    float amounty = 3.0+mouse.y/iResolution.y*200.0;\n" +
                "    vec2 uv = textureCoordinate;\n" +
                "    vec2 blockS = floor(uv * vec2(iResolution.x / 140., iResolution.y / 140.));\n" +
                "    vec2 blockL = floor(uv * vec2(iResolution.x / amounty, iResolution.y / amounty));\n" +
                "    float lineNoise = pow(rng2(blockS), 8.0) * pow(rng2(blockL), 3.0) * (0.5 * amountx);\n" +
                "    gl_FragColor = vec4(texture2D(inputImageTexture, uv - vec2(lineNoise * (0.0005 * amountx) * rng(31.0), 0)));\n" +
                "}");

        cycleDuration = 1000;
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        setFloat(touchXLocation, width / 3);
        setFloat(touchYLocation, height / 3);
    }

    @Override
    protected void updateTimeUniform(long currentTime) {
        // 1000 ms maps to about 0.314, so the seed floor(iTime * 100) runs from 0 to 31. While the
        // seed is 0, in roughly the first 32 ms, every rng2 returns 0 and nothing shifts.
        float progress = currentTime > cycleDuration ? 0.031415902F : (float) currentTime / cycleDuration * 2.0F * 3.14159F * 0.05F;
        setFloat(iTimeLocation, progress);
    }
}
