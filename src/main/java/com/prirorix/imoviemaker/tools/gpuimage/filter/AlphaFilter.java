/*
 * Draws items as colored quads like ItemDrawFilter, adding a per-item animation matrix and an
 * alpha uniform. For each visible item the parent first calls onItemDraw, which runs the item's
 * animation at the current time and uploads the resulting matrix. It then calls onItemPreDraw,
 * which uploads the item's alpha just before the color uniform and the draw call.
 */
package com.prirorix.imoviemaker.tools.gpuimage.filter;

import android.opengl.GLES20;

import com.prirorix.imoviemaker.tools.gpuimage.animation.AnimatedObject;
import com.prirorix.imoviemaker.tools.gpuimage.animation.Animation2;

public class AlphaFilter extends ItemDrawFilter {
    protected int animationMatrixLocation;
    protected int alphaLocation;

    /**
     * The vertex shader applies the projection after the item's animation matrix, and the fragment
     * shader scales the whole color, alpha included, by u_alpha.
     */
    public AlphaFilter() {
        this("attribute vec4 position;\n" +
                "uniform mat4 u_Matrix;\n"+
                "uniform mat4 u_Animation_Matrix;\n"+
                "void main()\n" +
                "{\n" +
                "    gl_Position = u_Matrix * u_Animation_Matrix * position;\n" +
                "}", "uniform mediump vec4 u_Color;\n"+
                "uniform mediump float u_alpha;\n"+
                "void main()\n"+
                "{\n"+
                "       gl_FragColor = u_Color * u_alpha;\n" +
                "}");
    }

    @Override
    protected void onItemPreDraw(AnimatedObject item, long currentTime){
        super.onItemPreDraw(item, currentTime);
        GLES20.glUniform1f(this.alphaLocation, item.getAlpha());
    }

    @Override
    protected void onItemDraw(AnimatedObject item, long currentTime) {
        super.onItemDraw(item, currentTime);
        Animation2 ani = item.getAnimation();
        // Reset runs every frame before update, so an item without an animation is drawn with its
        // matrix as reset leaves it.
        item.reset();
        if (ani != null) {
            ani.update(currentTime, item);
        }

        GLES20.glUniformMatrix4fv(this.animationMatrixLocation, 1, false, item.getMatrix(), 0);
    }

    @Override
    public void onInit() {
        super.onInit();
        alphaLocation = GLES20.glGetUniformLocation(this.programId, "u_alpha");
        animationMatrixLocation = GLES20.glGetUniformLocation(this.programId, "u_Animation_Matrix");
    }

    public AlphaFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }
}
