/*
 * Blurs a full-frame image by averaging each pixel with 14 samples on a ring around it; the ring's
 * radius scales with a progress uniform. setIntensity supplies progress. iResolution is refreshed
 * from the output size on every size change and after every draw, so the ring radius is measured
 * in output pixels. Both uniform locations are looked up in onInit.
 */
package com.prirorix.imoviemaker.tools.gpuimage.filter;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

public class CircleBlurFilter extends GPUFilter {

    /**
     * These are the uniform locations of iResolution and progress, set in onInit and 0 before it.
     */
    private int resolutionLocation ;
    private int progressLocation ;
    public CircleBlurFilter() {
        // mainImage receives textureCoordinate, not gl_FragCoord, so uv lies in 0–1 texture space
        // and one pixel is 1/iResolution. Circle returns the unit direction of point i of 14, each
        // turned by Start = 2/14 of a step. Scale is 0.66 × 4 × 2 = 5.28 pixels times progress on
        // each axis; for a 1080-wide output at progress 1 that is about 0.0049 in u. The 14 ring
        // samples and the centre each weigh 1/15, so progress 0 returns the image unchanged.
        // Output alpha is forced to 1.
        super("attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        " \n" +
                        "varying vec2 textureCoordinate;\n" +
                        " \n" +
                        "void main()\n" +
                        "{\n" +
                        "    gl_Position = position;\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}",
                "precision mediump float;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "uniform sampler2D inputImageTexture;\n" +
                        "\n" +
                        "uniform vec2 iResolution;\n" +
                        "\n" +
                        "uniform float progress;\n" +
                        "\n" +
                        "vec2 Circle(float Start, float Points, float Point)\n" +
                        "{\n" +
                        "\tfloat Rad = (3.141592 * 2.0 * (1.0 / Points)) * (Point + Start);\n" +
                        "\treturn vec2(sin(Rad), cos(Rad));\n" +
                        "}\n" +
                        "\n" +
                        "void mainImage( out vec4 fragColor, in vec2 fragCoord )\n" +
                        "{\n" +
                        "\tvec2 uv = fragCoord.xy;\n" +
                        "    vec2 pixelOffset = 1.0 / iResolution.xy;\n" +
                        "    \n" +
                        "    float Start = 2.0 / 14.0;\n" +
                        "\tvec2 Scale = 0.66 * 4.0 * 2.0 * pixelOffset.xy * progress;\n" +
                        "    \n" +
                        "    vec3 N0 = texture2D(inputImageTexture, uv + Circle(Start, 14.0, 0.0) * Scale).rgb;\n" +
                        "    vec3 N1 = texture2D(inputImageTexture, uv + Circle(Start, 14.0, 1.0) * Scale).rgb;\n" +
                        "    vec3 N2 = texture2D(inputImageTexture, uv + Circle(Start, 14.0, 2.0) * Scale).rgb;\n" +
                        "    vec3 N3 = texture2D(inputImageTexture, uv + Circle(Start, 14.0, 3.0) * Scale).rgb;\n" +
                        "    vec3 N4 = texture2D(inputImageTexture, uv + Circle(Start, 14.0, 4.0) * Scale).rgb;\n" +
                        "    vec3 N5 = texture2D(inputImageTexture, uv + Circle(Start, 14.0, 5.0) * Scale).rgb;\n" +
                        "    vec3 N6 = texture2D(inputImageTexture, uv + Circle(Start, 14.0, 6.0) * Scale).rgb;\n" +
                        "    vec3 N7 = texture2D(inputImageTexture, uv + Circle(Start, 14.0, 7.0) * Scale).rgb;\n" +
                        "    vec3 N8 = texture2D(inputImageTexture, uv + Circle(Start, 14.0, 8.0) * Scale).rgb;\n" +
                        "    vec3 N9 = texture2D(inputImageTexture, uv + Circle(Start, 14.0, 9.0) * Scale).rgb;\n" +
                        "    vec3 N10 = texture2D(inputImageTexture, uv + Circle(Start, 14.0, 10.0) * Scale).rgb;\n" +
                        "    vec3 N11 = texture2D(inputImageTexture, uv + Circle(Start, 14.0, 11.0) * Scale).rgb;\n" +
                        "    vec3 N12 = texture2D(inputImageTexture, uv + Circle(Start, 14.0, 12.0) * Scale).rgb;\n" +
                        "    vec3 N13 = texture2D(inputImageTexture, uv + Circle(Start, 14.0, 13.0) * Scale).rgb;\n" +
                        "    vec3 N14 = texture2D(inputImageTexture, uv).rgb;\n" +
                        "    float W = 1.0 / 15.0;\n" +
                        "    vec3 color = vec3(0,0,0);\n" +
                        "    color.rgb = \n" +
                        "       (N0 * W) +\n" +
                        "       (N1 * W) +\n" +
                        "       (N2 * W) +\n" +
                        "       (N3 * W) +\n" +
                        "       (N4 * W) +\n" +
                        "       (N5 * W) +\n" +
                        "       (N6 * W) +\n" +
                        "       (N7 * W) +\n" +
                        "       (N8 * W) +\n" +
                        "       (N9 * W) +\n" +
                        "       (N10 * W) +\n" +
                        "       (N11 * W) +\n" +
                        "       (N12 * W) +\n" +
                        "       (N13 * W) +\n" +
                        "       (N14 * W);\n" +
                        "\n" +
                        "    fragColor = vec4(color.rgb,1.0);\n" +
                        "}\n" +
                        "void main() {\n" +
                        "    mainImage(gl_FragColor, textureCoordinate);\n" +
                        "}");
    }

    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        // Besides passing the size on, this resets progress to 1.0, so a size change replaces any
        // intensity set earlier.
        super.onOutputSizeChanged(width, height);

        setFloatVec2(resolutionLocation, new float[] {this.outputWidth, this.outputHeight});
        setFloat(progressLocation, 1.0f );
    }
    @Override
    public void onInit() {
        super.onInit();
        // The lookups follow super.onInit and read programId. A name absent from the program gives
        // -1, which glUniform calls ignore.
        resolutionLocation = GLES20.glGetUniformLocation(this.programId, "iResolution");
        progressLocation = GLES20.glGetUniformLocation(this.programId, "progress");
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer, long currentTime) {
        super.onDraw(textureId, cubeBuffer, textureBuffer,currentTime);

        // After the base draw, iResolution is sent again from the current outputWidth and
        // outputHeight on every frame.
        setFloatVec2(resolutionLocation, new float[] {this.outputWidth, this.outputHeight});
    }

    @Override
    public void setIntensity(float progress){
        super.setIntensity(progress);
        setFloat(progressLocation,progress);
    }

}
