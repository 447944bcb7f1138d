/*
 * Produces a blocky glitch. The shader cuts the frame into square cells and reads one value per
 * cell from the second sampler. Where that value falls below a time-driven threshold, it shifts
 * the red, green and blue samples by different amounts. TimedFilter's onDraw passes elapsed time
 * to updateTimeUniform, which writes iTime, and onOutputSizeChanged sets the touch uniforms to a
 * third of the output size.
 */
package com.prirorix.imoviemaker.tools.gpuimage.effects;

public class BlockGlitchFilter extends TimedFilter {
    public BlockGlitchFilter() {
        // A touchX of 0 makes the shader use the full resolution as mouse. That gives amountx = 1
        // - 2 = -1, so both thresholds are negative and no cell shifts. With touchX = width/3 and
        // touchY = height/3, amountx = 1/3 and amounty = 5 + 25/3 ≈ 13.3, so cells are about 81
        // pixels wide on a 1080-wide output.
        super(0.0f, 0.0f, "precision mediump float;\n" +
                "varying mediump vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform sampler2D inputImageTexture2;\n" +
                "uniform float iTime;\n" +
                "uniform float touchX;\n" +
                "uniform float touchY;\n" +
                "#define iMouse vec2(touchX,touchY)\n" +
                "uniform float width;\n" +
                "uniform float height;\n" +
                "#define iResolution vec2(width,height)\n" +
                "\n" +
                "void main() {\n" +
                "    vec2 mouse = iMouse.x==0.?iResolution.xy:iMouse.xy;\n" +
                "    float amountx = 1.0-mouse.x/iResolution.x*2.0;\n" +
                "    float amounty = 5.0+mouse.y/iResolution.y*25.0;\n" +
                "\n" +
                "    vec2 uv = textureCoordinate;\n" +
                "    vec2 coord = textureCoordinate.xy * iResolution.xy;\n" +
                "    vec2 block = floor(coord.xy / vec2(iResolution.x/amounty));\n" +
                "    vec2 uv_noise = block / vec2(iResolution.x/amounty);\n" +
                "    uv_noise += floor(vec2(iTime) * vec2(iResolution.x, iResolution.y)) / vec2(iResolution.x/amounty);\n" +
                "\n" +
                "    float block_thresh = pow(fract(iTime * 1236.0453), 2.0) * (1.5 * amountx);\n" +
                "    float line_thresh = pow(fract(iTime * 2236.0453), 3.0) * (1.0 * amountx);\n" +
                "    vec2 uv_r = uv, uv_g = uv, uv_b = uv;\n" +
                "    if (texture2D(inputImageTexture2, uv_noise).r < block_thresh ||\n" +
                "    texture2D(inputImageTexture2, vec2(uv_noise.y, 0.0)).g < line_thresh) {\n" +
                "    vec2 dist = (fract(uv_noise) - .5) * .3;\n" +
                "    uv_r += dist * 2.0;\n" +
                "    uv_g += dist * 0.2;\n" +
                "    uv_b += dist * 2.0;\n" +
                "    }\n" +
                "    gl_FragColor.r = texture2D(inputImageTexture, uv_r).r;\n" +
                "    gl_FragColor.g = texture2D(inputImageTexture, uv_g).g;\n" +
                "    gl_FragColor.b = texture2D(inputImageTexture, uv_b).b;\n" +
                "    gl_FragColor.a = 1.0;\n" +
                "}");

        cycleDuration = 200;
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // Integer division drops the remainder, so width 1000 gives 333. Only the uniforms change
        // here; the touchX field keeps 0.
        setFloat(touchXLocation, width / 3);
        setFloat(touchYLocation, height / 3);
    }

    @Override
    protected void updateTimeUniform(long currentTime) {
        // Elapsed time is divided by cycleDuration * 5 = 1000 and multiplied by 2 * 3.14159 *
        // 0.005, so 200 ms gives about 0.0063. The shader multiplies iTime by over 1000 before
        // fract, so these small steps still swing the thresholds widely.
        float progress = currentTime > cycleDuration ? 0.031415902F : (float) currentTime / (cycleDuration * 5) * 2.0F * 3.14159F * 0.005F;
        setFloat(iTimeLocation, progress);
    }
}
