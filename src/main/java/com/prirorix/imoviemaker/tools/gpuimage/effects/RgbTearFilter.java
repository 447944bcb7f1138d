/*
 * Tears the image by shifting each pixel horizontally by tan(row × iTime × 10 × rand). The shift
 * is scaled by amountx, which is -touchX/width. Red and blue are then multiplied by offset samples
 * and by amounty, and green is divided. For example, a touchX of 0 makes the shader use the full
 * resolution, so amountx = -1 and amounty = 3, and green is divided by 1.5. When iTime is 0,
 * tan(0) is 0 and no horizontal shift occurs.
 */
package com.prirorix.imoviemaker.tools.gpuimage.effects;

public class RgbTearFilter extends TimedFilter {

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

            "float rand(vec2 co){\n" +
            "    return fract(sin(dot(co.xy ,vec2(12.9898,78.233))) * 10.0);\n" +
            "}\n" + "\n" +

            "void main(){\n" +

            "    vec2 mouse = iMouse.x==0.?iResolution.xy:iMouse.xy;\n" +
            "    float amountx = 0.0-mouse.x/iResolution.x*1.0;\n" +
            "    float amounty = 2.0+mouse.y/iResolution.y*1.0;\n" +

            "    vec2 coord = textureCoordinate.xy * iResolution.xy;\n" +
            "\n" +

            "    vec2 uv = vec2(coord.x + tan(coord.y * iTime * 10.0 * rand(vec2(iTime))) * (amountx*10.), coord.y) / iResolution.xy;\n" +
            "    vec4 t = texture2D(inputImageTexture, uv);\n" +
            "    vec4 tt = t;\n" +
            "    tt.r *= texture2D(inputImageTexture, uv - (amountx*0.1) * tan(coord.y * rand(vec2(iTime)))).r * t.r * amounty;\n" +
            "    tt.b *= texture2D(inputImageTexture, uv + (amountx*0.1) * tan(coord.y * rand(vec2(iTime)))).b * t.b * amounty;\n" +
            "    tt.g /= amounty*0.5;\n" +
            "    gl_FragColor = tt * 1.0;\n" +
            "}";



    public RgbTearFilter(){
        super(100.0f, 100.0f, shaderSource);
        cycleDuration = 1000 * 2;
    }

    @Override
    protected void updateTimeUniform(long timestampMillis){

        // Once the cycle is over the time stays at a fixed value
        float normalizedTimestamp = timestampMillis > cycleDuration ? 0.031415902f : timestampMillis / (cycleDuration / 2.0f) * 2.0f * 3.14159f * 0.1f;
        // The divisor is cycleDuration/2 = 1000, so 1000 ms gives 2π × 0.1 ≈ 0.628 and 2000 ms
        // gives about 1.257. After that, iTime stays at about 0.0314.
        setFloat(iTimeLocation, normalizedTimestamp);
    }
}
