/*
 * Builds its shader per sample count. onInit looks up the blurSize and blurRadius uniforms and
 * re-sends the stored fields.
 */
package com.prirorix.imoviemaker.tools.gpuimage.filter;

import android.opengl.GLES20;

/**
 * Zoom blur towards the centre: each pixel averages samples taken along the line to the centre;
 * blurSize scales the step and blurRadius the clear area around the centre.
 */
public class RadialBlurFilter extends GPUFilter {
    private int blurSizeLocation;
    private int blurRadiusLocation;
    private float blurSize = 1.0f;
    private float blurRadius = 0.0f;

    private RadialBlurFilter(String fragmentShader) {
        super(NO_FILTER_VERTEX_SHADER, fragmentShader);
    }

    /**
     * A filter taking samples steps on each side of the pixel.
     */
    public static RadialBlurFilter create(int samples) {
        // The count is written into the source as a literal, because GLSL ES 2.0 loops need
        // constant bounds. samples 4 gives 9 reads and a divisor of 9.0, while samples 0 gives the
        // plain texture. amount is zero within blurRadius/100 of the centre: with blurRadius 30,
        // pixels nearer than 0.3 stay sharp. At distance 0.5, amount is 2, which makes the step
        // toCenter·blurSize·0.004.
        return new RadialBlurFilter("" +
                "varying highp vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform highp float blurSize;\n" +
                "uniform highp float blurRadius;\n" +
                "void main()\n" +
                "{\n" +
                "    highp vec2 toCenter = vec2(0.5, 0.5) - textureCoordinate;\n" +
                "    highp float amount = max(length(toCenter) * 10.0 - blurRadius * 0.1, 0.0);\n" +
                "    highp vec2 step = toCenter * blurSize * amount * 0.002;\n" +
                "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    for (int i = 1; i <= " + samples + "; i++) {\n" +
                "        color += texture2D(inputImageTexture, textureCoordinate + step * float(i));\n" +
                "        color += texture2D(inputImageTexture, textureCoordinate - step * float(i));\n" +
                "    }\n" +
                "    gl_FragColor = color / " + (2 * samples + 1) + ".0;\n" +
                "}");
    }

    @Override
    public void onInit() {
        super.onInit();
        blurSizeLocation = GLES20.glGetUniformLocation(getProgram(), "blurSize");
        blurRadiusLocation = GLES20.glGetUniformLocation(getProgram(), "blurRadius");
        setBlurSize(blurSize);
        setBlurRadius(blurRadius);
    }

    public void setBlurSize(float blurSize) {
        // The value is stored so that onInit can re-send it; the uniform write is queued until the
        // next draw.
        this.blurSize = blurSize;
        setFloat(blurSizeLocation, blurSize);
    }

    public void setBlurRadius(float blurRadius) {
        this.blurRadius = blurRadius;
        setFloat(blurRadiusLocation, blurRadius);
    }
}
