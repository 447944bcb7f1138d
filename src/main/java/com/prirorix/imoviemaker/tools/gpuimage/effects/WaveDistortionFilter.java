/*
 * Warps the image with sine and cosine waves in pixel space and adds a colour gradient, both
 * scaled by amountx, which is touchX divided by the width. updateTimeUniform shapes iTime over a
 * 5000 ms cycle as a valley: it falls, then rises, which moves the wave phase.
 */
package com.prirorix.imoviemaker.tools.gpuimage.effects;

public class WaveDistortionFilter extends TimedFilter {
    public WaveDistortionFilter() {
        // No onOutputSizeChanged override replaces touchX, so it stays 300 unless setTouch changes
        // it. On a 1080-wide output amountx ≈ 0.278, so rows sway by up to 30 * 0.278 ≈ 8.3 pixels
        // and the gradient is added at 0.278 strength. A touchX of 0 makes the shader use the full
        // width, giving amountx 1.
        super(300.0f, 500.0f, "precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "varying highp vec2 textureCoordinate;\n" +
                "uniform float iTime;\n" +
                "uniform float touchX;\n" +
                "uniform float touchY;\n" +
                "#define iMouse vec2(touchX,touchY)\n" +
                "uniform float width;\n" +
                "uniform float height;\n" +
                "#define iResolution vec2(width,height)\n" +
                "void main(){\n" +
                "    vec2 mouse = iMouse.x==0.?iResolution.xy:iMouse.xy;\n" +
                "    float amountx = 0.0+mouse.x/iResolution.x*1.0;\n" +
                "    float amounty = 0.0+mouse.y/iResolution.y*1.0;\n" +
                "    vec2 size = vec2(50.0, 50.0);\n" +
                "    vec2 distortion = vec2((30.0 * amountx), (30.0 * amountx));\n" +
                "    float speed = .75;\n" +
                "\n" +
                "    vec2 coord = textureCoordinate.xy * iResolution.xy;\n" +
                "\n" +
                "    vec2 transformed = vec2(\n" +
                "    coord.x + sin(coord.y / size.x + iTime * speed) * distortion.x,\n" +
                "    coord.y + cos(coord.x / size.y + iTime * speed) * distortion.y);\n" +
                "\n" +
                "    vec2 relCoord = textureCoordinate;\n" +
                "    gl_FragColor = texture2D(inputImageTexture, transformed / iResolution.xy)\n" +
                "    + vec4((cos(relCoord.x + iTime * speed * 4.0) + 1.0) / 2.0,\n" +
                "    (relCoord.x + relCoord.y) / 2.0,\n" +
                "    (sin(relCoord.y + iTime * speed) + 1.0) / 2.0, 0 ) / (1. / amountx);\n" +
                "}");

        cycleDuration = 5000;
    }

    @Override
    protected void updateTimeUniform(long currentTime) {
        float progress;
        if (currentTime > cycleDuration) {
            progress = 0.031415902F;
        } else if (currentTime > cycleDuration / 2) {
            // cycleDuration / 2 is the integer 2500, so elapsed 2500 gives 3.14159 and 5000 gives
            // 6.28318.
            progress = (float) currentTime / (cycleDuration / 2) * 2.0F * 3.14159F * 0.5F;
        } else {
            // The first half runs the other way: elapsed 0 gives 6.28318 and 2500 gives 3.14159.
            // That meets the second branch's start, so iTime has no jump at mid-cycle.
            progress = (float) (cycleDuration - currentTime) / (cycleDuration / 2) * 2.0F * 3.14159F * 0.5F;
        }
        setFloat(iTimeLocation, progress);
    }
}
