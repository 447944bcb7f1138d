/*
 * Splits colour channels inside a randomly sized rectangle around a touch point. Red comes from
 * the pixel itself, while green and blue come from horizontally shifted samples. The shift depends
 * on a pseudo-random value per block of about 70 pixels. Every random value in the shader is
 * seeded with floor(iTime × 60), so the pattern holds still between those steps. After each draw,
 * drawWithoutTime moves the touch point to a random pixel, so the rectangle wanders from frame to
 * frame.
 */
package com.prirorix.imoviemaker.tools.gpuimage.effects;

import java.nio.FloatBuffer;
import java.util.Random;

public class DigitalNoiseFilter extends TimedFilter {

    /**
     * When iTime is below 1/60, the seed floor is 0, so every rng call returns fract(sin(0)) = 0.
     * The rectangle bounds then collapse to amountx < uv.x < amountx, which no pixel satisfies,
     * and the image passes through unchanged. amounty is inverted, so touchY = 0 maps to uv.y = 1.
     * Block size example: with a width of 1080, uv.x is scaled by 15.43, giving block columns 0 to
     * 15.
     */
    static final String shaderSource = ""+
            "precision highp float;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "varying highp vec2 textureCoordinate;\n" +

            // Timestamp of the current frame
            "uniform float iTime;\n"+

            // The x/y coord of the touched pixel
            "uniform float touchX;\n"+
            "uniform float touchY;\n"+
            "#define iMouse vec2(touchX,touchY)\n"+

            // The resolution of the viewport
            "uniform float width;\n"+
            "uniform float height;\n"+
            "#define iResolution vec2(width,height)\n"+
            "\n" +

            "float rng2(vec2 seed){\n" +
            "    return fract(sin(dot(seed * floor(iTime * 60.), vec2(127.1,311.7))) * 43758.5453123);\n" +
            "}\n" + "\n" +
            "float rng(float seed){\n" +
            "    return rng2(vec2(seed, 1.0));\n" +
            "}\n" + "\n" +

            "void main(){\n" +

            "    vec2 mouse = iMouse.x==0.?iResolution.xy:iMouse.xy;\n" +
            "    float amountx = 0.0+mouse.x/iResolution.x*1.;\n" +
            "    float amounty = 0.0+mouse.y/iResolution.y*1.;\n" +
            "    amounty = 1.0-amounty;\n" +

            "    vec2 uv = textureCoordinate;\n" +
                
            "    vec2 blockS = floor(uv * vec2(iResolution.x/70., iResolution.y/70.));\n" +
            "    vec2 blockL = floor(uv * vec2(iResolution.x/70., iResolution.y/70.));\n" +

            "    float lineNoise = pow(rng2(blockS), 1.0) * pow(rng(7.2341), 1.0);\n" +
            "\n" +

            "    if( uv.x > amountx-0.3*rng(10.) && uv.x < amountx+0.3*rng(11.)){\n" +
            "        if( uv.y > amounty-0.3*rng(13.) && uv.y < amounty+0.3*rng(12.)){\n" +
            "            vec4 col1 = texture2D(inputImageTexture, uv);\n" +
            "            vec4 col2 = texture2D(inputImageTexture, uv + vec2(lineNoise * 0.25 * rng(5.0), 0));\n" +
            "            vec4 col3 = texture2D(inputImageTexture, uv - vec2(lineNoise * 0.25 * rng(31.0), 0));\n" +

            "            gl_FragColor = vec4(vec3(col1.x, col2.y, col3.z), 1.0);\n" +
            "        } else {\n" +
            "            gl_FragColor = texture2D(inputImageTexture, uv);\n" +
            "        }\n" +
            "    } else {\n" +
            "        gl_FragColor = texture2D(inputImageTexture, uv);\n" +
            "    }\n" +

            "}";



    public DigitalNoiseFilter(){
        super(540.0f, 300f, shaderSource);
    }

    /**
     * The new touch point is set after super.drawWithoutTime. It therefore takes effect on the next frame,
     * not the one being drawn now.
     */
    @Override
    public void drawWithoutTime(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        super.drawWithoutTime(textureId, cubeBuffer, textureBuffer);
        // Move the touch point to a random spot on every frame
        setFloat(touchXLocation, (float)random.nextInt(outputWidth <= 0 ? 1 : outputWidth));
        // Random.nextInt throws IllegalArgumentException for a bound of zero or less, so a bound
        // of 1 is used before the output size is known. That yields 0, and the shader treats a
        // zero touchX as the full resolution, giving amountx = 1. Touch values are in pixels, and
        // the shader divides them by width and height.
        setFloat(touchYLocation, (float)random.nextInt(outputHeight <= 0 ? 1 : outputHeight));
    }
}
