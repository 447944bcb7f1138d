/*
 * Draws image layers with per-layer alpha and animation, clipped to a rectangle of the output, and
 * loops each layer's timeline. Before time reaches the rect-clip parent, shouldDrawAt and
 * applyTimeRange fold it into the layer's period, so the parent sees a repeating time. For each
 * layer, uploadTransform sends the animated matrix and refills the shared textureBuffer with the
 * layer's texture coordinates, and setAlphaUniform sends its alpha. Both use uniform locations
 * found in onInit.
 */
package com.prirorix.imoviemaker.tools.gpuimage.filter;

import android.opengl.GLES20;

import com.prirorix.imoviemaker.tools.gpuimage.animation.Animation2;
import com.prirorix.imoviemaker.tools.gpuimage.animation.ImageLayer;

import java.nio.Buffer;
import java.util.List;

public class AnimatedAlphaFilter extends RectClipFilter {
    // Layers repeat with their period (getTime()) inside their time range.
    protected boolean loopEnabled = true;
    /**
     * Uniform locations are found by onInit, and both stay 0 until it runs.
     */
    protected int alphaLocation;
    protected int matrixLocation;

    public AnimatedAlphaFilter() {
        // The vertex stage applies the animation matrix before u_Matrix. The fragment stage keeps
        // only fragments lying strictly inside drawRect, read as (left, right, bottom, top)
        // fractions of outputWidth and outputHeight. It scales the whole colour, alpha included,
        // by u_alpha, so 0.5 halves every channel.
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
                "precision mediump float;\n"+
                        "varying highp vec2 textureCoordinate;\n"+
                        "uniform mediump float u_alpha;\n"+
                        "uniform sampler2D inputImageTexture;\n"+
                        "uniform mediump vec4 drawRect;\n"+
                        "uniform mediump float outputWidth;\n"+
                        "uniform mediump float outputHeight;\n"+
                        "float isInDrawRect() {"+
                        "   if (gl_FragCoord.x / outputWidth > drawRect.x"+
                        "   && gl_FragCoord.x / outputWidth < drawRect.y"+
                        "   && gl_FragCoord.y / outputHeight > drawRect.z"+
                        "   && gl_FragCoord.y / outputHeight < drawRect.w) {"+
                        "return 1.0;"+
                        "}"+
                        "return 0.0;"+
                        "}\n" +
                        "\n" +
                        "void main()\n" +
                        "{\n" +
                        "if (isInDrawRect() == 1.0) {" +
                        "  gl_FragColor = u_alpha * texture2D(inputImageTexture, textureCoordinate);" +
                        "} else { discard; }\n" +
                "}");
    }

    public AnimatedAlphaFilter(String vertexShader,String fragmentShader){
        super(vertexShader, fragmentShader);
    }

    @Override
    protected boolean shouldDrawAt(ImageLayer layer, long currentTime) {
        if (loopEnabled && layer.isVisible()) {
            if (layer.getTimeRange() != null) {
                long startTime = layer.getTimeRange().first;
                long endTime = layer.getTimeRange().second;
                // Example: a range of 1000–5000, a period of 1500 and a time of 4200 give 1000 +
                // 3200 % 1500 = 1200. Times outside the range go through unchanged.
                if (startTime <= currentTime && endTime >= currentTime&& layer.getTime() != 0) {
                    // Wrap the time into the layer's loop period
                    return super.shouldDrawAt(layer, startTime + (currentTime - startTime) % layer.getTime());
                }
                return super.shouldDrawAt(layer, currentTime);
            } else {
                if (layer.getTime() != 0) {
                    // Without a range the loop counts from 0, so a period of 1500 and a time of
                    // 4200 again give 1200.
                    return super.shouldDrawAt(layer, 0 + (currentTime - 0) % layer.getTime());
                }
                return super.shouldDrawAt(layer, currentTime);
            }
        }else{
            return super.shouldDrawAt(layer, currentTime);
        }
    }

    public void addItems(List<ImageLayer> images){
        for (ImageLayer image : images) {
            addLayer(image);
        }
    }

    @Override
    protected void setAlphaUniform(ImageLayer layer, long currentTime){
        // u_alpha is set after the parent's uniforms.
        super.setAlphaUniform(layer,currentTime);
        GLES20.glUniform1f(alphaLocation, layer.getAlpha());
    }

    @Override
    protected void uploadTransform(ImageLayer image, long currentTime){
        Animation2 animation = image.getAnimation();
        // The layer is reset before its optional animation update, and the matrix that results is
        // uploaded.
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
        // The lookups follow super.onInit and read programId. A name absent from the linked
        // program yields -1.
        super.onInit();
        alphaLocation = GLES20.glGetUniformLocation(programId, "u_alpha");
        matrixLocation = GLES20.glGetUniformLocation(programId, "u_Animation_Matrix");
    }

    @Override
    protected void applyTimeRange(long currentTime, ImageLayer image) {
        if (image.isVisible()) {
            if (image.getTimeRange() != null) {
                long startTime = image.getTimeRange().first;
                long endTime = image.getTimeRange().second;
                if (startTime <= currentTime && endTime >= currentTime && image.getTime() != 0) {
                    // Wrap the time into the layer's loop period
                    currentTime = startTime + (currentTime - startTime) % image.getTime();
                    super.applyTimeRange(currentTime,image);
                } else {
                    super.applyTimeRange(currentTime,image);
                }
            } else {
                if (image.getTime() != 0) {
                    currentTime = 0 + (currentTime - 0) % image.getTime();
                    super.applyTimeRange(currentTime,image);
                } else {
                    super.applyTimeRange(currentTime,image);
                }
            }
        } else {
            super.applyTimeRange(currentTime,image);
        }

    }
}
