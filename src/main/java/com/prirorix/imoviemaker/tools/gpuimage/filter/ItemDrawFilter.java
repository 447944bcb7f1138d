/*
 * Draws a list of items as quads, one triangle strip each, in an aspect-correct space where the
 * shorter output side spans -1..1 and the longer side spans plus or minus the aspect ratio.
 * onOutputSizeChanged builds that orthographic projection and lays out every item's GL size,
 * matrix and vertices from its pixel rectangle. onDraw runs pending tasks and, once initialised,
 * draws each item visible at the given time with premultiplied-alpha blending. Subclasses add
 * per-item uniforms through the onItemDraw, onItemPreDraw and onItemPostDraw hooks.
 */
package com.prirorix.imoviemaker.tools.gpuimage.filter;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.prirorix.imoviemaker.tools.gpuimage.animation.AnimatedObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ItemDrawFilter extends GPUFilter {
    protected List<AnimatedObject> items = new ArrayList();
    /**
     * Projection matrix: identity until onOutputSizeChanged replaces it with the orthographic one.
     */
    protected float[] matrix = new float[]{1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F};
    private int projectionMatrixLocation;
    protected int colorLocation;
    /**
     * Aspect factors: the longer axis gets the width/height ratio and the shorter gets 1, while
     * minSize holds the shorter side in pixels.
     */
    protected float scaleX;
    protected float scaleY;
    protected int minSize;
    /**
     * Holds one item's four 2D vertices (8 floats, 32 bytes, allocated in onInit) and is reused
     * for every item.
     */
    protected FloatBuffer vertexBuffer;

    public ItemDrawFilter() {
        this("attribute vec4 position;\n" +
                "uniform mat4 u_Matrix;\n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = u_Matrix * position;\n" +
                "}", "uniform mediump vec4 u_Color;\n" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "   gl_FragColor = u_Color;\n" +
                "}");
    }

    protected void onItemPreDraw(AnimatedObject item, long currentTime) {
    }

    protected void onItemPostDraw(AnimatedObject item, long currentTime) {
    }

    protected void onItemDraw(AnimatedObject item, long currentTime) {
    }

    /**
     * Without timestamps, an item whose start and end are both 0 is always visible; otherwise
     * start is exclusive and end inclusive, so for 1000..2000, time 1000 is hidden and time 2000
     * is shown. With timestamps, each timeStamps[i] pairs with getTimeMarks()[i] as an inclusive
     * window, so getTimeMarks() must be at least as long.
     */
    protected boolean isItemVisible(AnimatedObject item, long currentTime) {
        long[] timeStamps = item.getTimeStamps();
        if (timeStamps == null) {
            return (item.getStartTime() == 0L && item.getEndTime() == 0L) || (currentTime > item.getStartTime() && currentTime <= item.getEndTime());
        } else {
            for (int i = 0; i < timeStamps.length; ++i) {
                long start = timeStamps[i];
                if (currentTime >= start && currentTime <= item.getTimeMarks()[i]) {
                    return true;
                }
            }
            return false;
        }
    }

    private void drawItems(long currentTime) {
        GLES20.glUniformMatrix4fv(this.projectionMatrixLocation, 1, false, this.matrix, 0);
        GLES20.glEnable(GLES20.GL_BLEND);
        // A source factor of GL_ONE expects colors already multiplied by their alpha.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        Iterator iter = this.items.iterator();

        while (iter.hasNext()) {
            AnimatedObject item = (AnimatedObject) iter.next();
            if (isItemVisible(item, currentTime)) {
                // Hook order per item: onItemDraw runs before the vertices are uploaded,
                // onItemPreDraw after the attribute is bound and before the color uniform, and
                // onItemPostDraw after the draw call.
                this.onItemDraw(item, currentTime);
                this.vertexBuffer.clear();
                // An item's vertices must fit in 8 floats, or put overflows the 32-byte buffer.
                this.vertexBuffer.put(item.getVertices()).position(0);
                this.vertexBuffer.position(0);
                GLES20.glVertexAttribPointer(this.positionAttribute, 2, GLES20.GL_FLOAT, false, 0, this.vertexBuffer);
                GLES20.glEnableVertexAttribArray(this.positionAttribute);
                this.onItemPreDraw(item, currentTime);
                GLES20.glUniform4f(this.colorLocation, item.getRed(), item.getGreen(), item.getBlue(), item.getAlpha());
                // Four vertices as a strip give two triangles covering the item's rectangle.
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
                this.onItemPostDraw(item, currentTime);
            }
        }


        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /**
     * GL size is pixels divided by half the shorter side; with minSize 500, an item 250 pixels
     * wide gets glWidth 1.0. The item's matrix is then reset and scaled by that size.
     */
    private void updateItemMatrix(AnimatedObject item) {
        item.setGlX(toNormalizedX(item.getX()));
        item.setGlY(toNormalizedY(item.getY()));
        item.setGlWidth(item.getWidth() / (minSize / 2.0F));
        item.setGlHeight(item.getHeight() / (minSize / 2.0F));
        item.reset();
        Matrix.scaleM(item.getMatrix(), 0, item.getGlWidth(), item.getGlHeight(), 1.0F);
        item.updateLayout(outputWidth, outputHeight, this.scaleX, this.scaleY);
    }

    /**
     * Only appends; the item gets its GL layout on the next onOutputSizeChanged.
     */
    public void addItem(AnimatedObject item) {
        this.items.add(item);
    }

    @Override
    public void release() {
        super.release();
        GLES20.glDeleteProgram(this.getProgram());
        super.programId = 0;
    }

    @Override
    public void onInit() {
        super.onInit();
        this.projectionMatrixLocation = GLES20.glGetUniformLocation(this.getProgram(), "u_Matrix");
        this.colorLocation = GLES20.glGetUniformLocation(this.getProgram(), "u_Color");
        this.vertexBuffer = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    public List<AnimatedObject> getItems() {
        return this.items;
    }

    public ItemDrawFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer, long currentTime) {
        // The program is bound before the pending tasks run, so those tasks run with it current.
        GLES20.glUseProgram(this.programId);
        this.runPendingTasks();
        if (!this.isInitialized) {
            return;
        }
        this.drawItems(currentTime);

        GLES20.glDisableVertexAttribArray(this.positionAttribute);
    }

    private float toNormalizedY(float screenY) {
        // Maps screen Y (top 0) to GL Y (up positive) and scales by aspect. With outputHeight 1000,
        // y=0 gives 1·scaleY and y=500 gives 0.
        return (float) (outputHeight - screenY * 2) * 1.0F / (float) this.outputHeight * scaleY;
    }

    private float toNormalizedX(float screenX) {
        // Maps screen X so the centre is 0 and the edges are ±scaleX. Width and height are ints
        // here, so outputWidth/2 truncates for odd widths.
        return (screenX - outputWidth / 2) * 1.0F / (outputWidth / 2) * this.scaleX;
    }

    @Override
    public void onOutputSizeChanged(int w, int h) {
        super.onOutputSizeChanged(w, h);
        GLES20.glViewport(0, 0, w, h);
        // For a 1080x1920 output this gives minSize 1080, scaleX 1 and scaleY about 1.78. A square
        // output takes the else branch with both scales 1.
        if (w > h) {
            this.minSize = h;
            this.scaleX = (float) w / (float) h;
            this.scaleY = 1.0F;
        } else {
            this.minSize = w;
            this.scaleX = 1.0F;
            this.scaleY = (float) h / (float) w;
        }

        // With this volume, one GL unit equals half the shorter side in pixels on both axes.
        Matrix.orthoM(this.matrix, 0, -this.scaleX, this.scaleX, -this.scaleY, this.scaleY, -1.0F, 1.0F);

        // Every item is laid out again because its normalised position depends on the output size.
        for (int i = 0; i < this.items.size(); ++i) {
            AnimatedObject item = this.items.get(i);
            this.updateItemMatrix(item);
            this.updateItemVertices(item);
        }
    }

    private void updateItemVertices(AnimatedObject item) {
        this.setItemRect(item, item.getX(), item.getY(), item.getWidth(), item.getHeight());
    }

    /**
     * On a 1000x500 output (scaleX 2, scaleY 1), x 0, y 0, width 500 and height 250 give left -2,
     * top 1, right 0 and bottom 0, the top-left quarter of the view.
     */
    protected void setItemRect(AnimatedObject item, float x, float y, float width, float height) {
        float left = this.toNormalizedX(x);
        float top = this.toNormalizedY(y);
        // Dividing by the full dimension of each axis and multiplying by its scale makes one pixel
        // the same GL length on both axes; at 1000x500 both are 0.004.
        float widthRe = width / ((float) outputWidth / 2.0F) * this.scaleX;
        float heightRe = height / ((float) outputHeight / 2.0F) * this.scaleY;
        float right = left + widthRe;
        float bottom = top - heightRe;
        // Order is left-bottom, right-bottom, left-top, right-top, the order a four-vertex
        // triangle strip needs to cover the rectangle.
        float[] vertices = new float[]{left, bottom, right, bottom, left, top, right, top};
        item.setVertices(vertices);
    }
}
