/*
 * Draws image layers from an external OES texture, such as SurfaceTexture frames, applying each
 * layer's animation matrix and alpha. It mirrors the alpha and matrix handling of
 * AnimatedAlphaFilter but adds no rectangle clipping or time wrapping of its own. For each layer,
 * uploadTransform sends the animated matrix and refills textureBuffer, and setAlphaUniform sends
 * the alpha; both rely on locations found in onInit.
 */
package com.prirorix.imoviemaker.tools.gpuimage.filter;

import android.opengl.GLES20;

import com.prirorix.imoviemaker.tools.gpuimage.animation.Animation2;
import com.prirorix.imoviemaker.tools.gpuimage.animation.ImageLayer;

import java.nio.Buffer;

public class ExternalOesAlphaFilter extends ExternalOesFilter{
    protected int alphaLocation;
    protected int matrixLocation;

    public ExternalOesAlphaFilter() {
        // Sampling a samplerExternalOES needs the GL_OES_EGL_image_external extension. The sampled
        // colour, alpha included, is scaled by u_alpha.
        this("attribute vec4 position;\n" +
                        "uniform mat4 u_Matrix;\n"+
                        "attribute vec4 inputTextureCoordinate;\n" +
                        "uniform mat4 u_Animation_Matrix;\n"+
                        "varying vec2 textureCoordinate;\n" +
                        " \n" +
                        "void main()\n" +
                        "{\n" +
                        "    gl_Position = u_Matrix * u_Animation_Matrix * position;\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}"
                ,
                "#extension GL_OES_EGL_image_external : require\n" +
                        "varying highp vec2 textureCoordinate;\n"+
                        "uniform mediump float u_alpha;\n"+
                        "uniform samplerExternalOES inputImageTexture;\n"+
                        "\n" +
                        "void main()\n" +
                        "{\n" +
                        "  gl_FragColor = u_alpha * texture2D(inputImageTexture, textureCoordinate);\n" +
                        "}");
    }

    public ExternalOesAlphaFilter(String vertexShader,String fragmentShader){
        super(vertexShader, fragmentShader);
    }

    @Override
    protected void setAlphaUniform(ImageLayer layer, long currentTime){
        super.setAlphaUniform(layer,currentTime);
        // u_alpha is written after the parent's uniforms, from the layer's current alpha.
        GLES20.glUniform1f(alphaLocation, layer.getAlpha());
    }

    @Override
    protected void uploadTransform(ImageLayer image, long currentTime){
        Animation2 animation = image.getAnimation();
        // The layer is reset before its optional animation update, then the matrix is uploaded.
        // textureBuffer is cleared so the coordinates are written from index 0.
        image.reset();
        if (animation != null){
            animation.update(currentTime,image);
        }
        GLES20.glUniformMatrix4fv(matrixLocation,1,false,image.getMatrix(),0);
        ((Buffer) textureBuffer).clear();
        textureBuffer.put(image.getTexCoords());
    }
    @Override
    public void onInit() {
        super.onInit();
        // These lookups need the program from super.onInit, and a missing name yields -1.
        alphaLocation = GLES20.glGetUniformLocation(programId, "u_alpha");
        matrixLocation = GLES20.glGetUniformLocation(programId, "u_Animation_Matrix");
    }
}
