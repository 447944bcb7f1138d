/*
 * Displaces one colour channel. The shader keeps the source colour, then replaces green, red or
 * blue, picked from fract(sin(iTime) * 3), with a sample taken at a fixed shift minus a random
 * offset. iTime comes from TimedFilter's onDraw through this class's updateTimeUniform over a 2000
 * ms cycle. onOutputSizeChanged sets the touch uniforms that size the shift.
 */
package com.prirorix.imoviemaker.tools.gpuimage.effects;

public class RgbDisplaceFilter extends TimedFilter {
    public RgbDisplaceFilter() {
        // With touchX = width/3 and touchY = height/3, amountx = -1/3 and amounty = 1/3. The
        // sample point is then uv + (-0.083 + 0.14, 0.083) = uv + (0.057, 0.083), minus colOffset.
        // Both parts of colOffset come from the same iTime, so they are equal and lie in [0, 0.1).
        // A touchX of 0 makes the shader use the full resolution instead, giving amountx = -1 and
        // amounty = 1.
        super(0.0f, 0.0f, "precision mediump float;\n" +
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
                "    return fract(sin(dot(n, vec2(12.9898, 4.1414))) * 0.7);\n" +
                "}\n" +
                "\n" +
                "/**\n" +
                "* 随机距离\n" +
                "*/\n" +
                "float randomNew2(float value) {\n" +
                "    return fract(sin(value) * 12.0);\n" +
                "}\n" +
                "\n" +
                "float randomRange (float value, in float min, in float max) {\n" +
                "    return min + randomNew2(value) * (max - min);\n" +
                "}\n" +
                "\n" +
                "float SPEED = 0.6;\n" +
                "\n" +
                "/**\n" +
                "* 随机颜色\n" +
                "*/\n" +
                "float randomNew(float value) {\n" +
                "    return fract(sin(value) * 3.0);\n" +
                "}\n" +
                "\n" +
                "void main() {\n" +
                "    vec2 mouse = iMouse.x==0.?iResolution.xy:iMouse.xy;\n" +
                "    float amountx = 0.0-mouse.x/iResolution.x*1.0;\n" +
                "    float amounty = 0.0+mouse.y/iResolution.y*1.0;\n" +
                "    float time = floor(iTime * SPEED * 60.0);\n" +
                "    vec2 uv = textureCoordinate;\n" +
                "    vec3 outCol = texture2D(inputImageTexture, uv).rgb;\n" +
                "    float rnd = randomNew(iTime);\n" +
                "    vec2 colOffset = vec2(randomRange(iTime, 0.0, 0.1),\n" +
                "        randomRange(iTime, 0.0, 0.1));\n" +
                "    if (rnd < 0.33){\n" +
                "        outCol.g = texture2D(inputImageTexture, vec2((uv.x+amountx/4.)+0.14, (uv.y+amounty/4.)) - colOffset).g;\n" +
                "    } else if (rnd < 0.66){\n" +
                "        outCol.r = texture2D(inputImageTexture, vec2((uv.x+amountx/4.)+0.14, (uv.y+amounty/4.)) - colOffset).r;\n" +
                "    } else {\n" +
                "        outCol.b = texture2D(inputImageTexture, vec2((uv.x+amountx/4.)+0.14, (uv.y+amounty/4.)) - colOffset).b;\n" +
                "    }\n" +
                "    gl_FragColor = vec4(outCol,1.0);\n" +
                "}");

        // This value sets both the restart point in onDraw and the divisor in updateTimeUniform.
        cycleDuration = 2000;
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // Integer division, so height 1920 gives 640. Only the uniforms change; the touchX and
        // touchY fields stay 0.
        setFloat(touchXLocation, width / 3);
        setFloat(touchYLocation, height / 3);
    }

    @Override
    protected void updateTimeUniform(long currentTime) {
        // Elapsed time is divided by 1000 and multiplied by 2 * 3.14159 * 0.1, so 500 ms gives
        // 0.314 and 2000 ms gives 1.257. Past the cycle iTime holds 0.0314, which keeps the
        // channel choice and colOffset fixed for that frame.
        float progress = currentTime > cycleDuration ? 0.031415902F : (float) currentTime / (cycleDuration / 2.0F) * 2.0F * 3.14159F * 0.1F;
        setFloat(iTimeLocation, progress);
    }
}
