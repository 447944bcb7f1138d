/*
 * Draws image layers built from watermark data, each with its own 2D bitmap texture, and keeps
 * only the fragments that fall strictly inside a normalized clip rectangle. onInit must run first
 * to fetch the u_Matrix location and allocate the shared eight-float buffers. Items are turned
 * into layers by addItem or added directly, and onOutputSizeChanged later lays out each one,
 * uploads its bitmap and builds its quad under an aspect-preserving orthographic projection. Each
 * onDraw uploads the projection, the clip rectangle and the output size, then draws every layer
 * whose time window holds the frame timestamp. The fragment shader divides window pixel
 * coordinates by the output size and discards anything outside drawRect.
 */
package com.prirorix.imoviemaker.tools.gpuimage.filter;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.prirorix.imoviemaker.tools.gpuimage.animation.ImageLayer;
import com.prirorix.imoviemaker.tools.gpuimage.filter.watermark.WatermarkBean;
import com.prirorix.imoviemaker.tools.gpuimage.util.TextureCoordUtil;
import com.prirorix.imoviemaker.tools.gpuimage.util.TextureFactory;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RectClipFilter extends GPUFilter {

    public int textureId = -1;
    protected List<ImageLayer> layers = new ArrayList<>();
    protected int matrixLocation;
    protected float[] projectionMatrix = {1, 0, 0, 0,
            0, 1, 0, 0,
            0, 0, 1, 0,
            0, 0, 0, 1};

    protected FloatBuffer vertexBuffer;
    protected FloatBuffer textureBuffer;

    protected int shortSide; //短边像素
    protected float aspectX;
    protected float aspectY;
    // drawRect uniform of the shaders: normalized x from left to right, y from bottom to top.
    protected float[] drawRect = {0f, 1f, 0f, 1f};

    public RectClipFilter() {
        this(vs, fs);
    }

    public RectClipFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (ImageLayer layer : layers) {
            GLES20.glDeleteTextures(1, new int[] { layer.getLayerIndex() }, 0);
            layer.setLayerIndex(-1);
        }
        GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        textureId = -1;
        GLES20.glDeleteProgram(getProgram());
        programId = 0;
    }

    @Override
    public void onInit() {
        super.onInit();
        matrixLocation = GLES20.glGetUniformLocation(getProgram(), "u_Matrix");
        vertexBuffer = ByteBuffer.allocateDirect(4 * 8).order(ByteOrder.nativeOrder()).asFloatBuffer();
        textureBuffer = ByteBuffer.allocateDirect(4 * 8).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) textureBuffer.put(TextureCoordUtil.DEFAULT_COORDS)).position(0);
    }

    /**
     * Copies only position, size, bitmap and time data; the texture and GL geometry are filled in
     * on the next output size change.
     */
    public void addItem(WatermarkBean bean) {
        ImageLayer imageLayer = new ImageLayer();
        imageLayer.setX(bean.getX());
        imageLayer.setY(bean.getY());
        imageLayer.setWidth(bean.getWidth());
        imageLayer.setHeight((float) bean.getHeight());
        imageLayer.setBitmap(bean.getBitmap());
        imageLayer.setStartTime(bean.getStartTime());
        imageLayer.setEndTime(bean.getEndTime());
        // Start and end time arrays become the layer's paired windows; when the start array is
        // null, shouldDrawAt falls back to the single start and end time.
        imageLayer.setTimeStamps(bean.getStartTimes());
        imageLayer.setTimeMarks(bean.getEndTimes());
        addLayer(imageLayer);
    }

    protected void prepareItem(ImageLayer layer) {
        loadTexture(layer);
        setItemRect(layer, layer.getX(), layer.getY(), layer.getWidth(), layer.getHeight());
    }

    protected void loadTexture(ImageLayer layer) {
        // Deletes the layer's earlier texture, if it holds one other than 0 or -1, before a new
        // one is made from the same bitmap on each size change.
        if (layer.getLayerIndex() != -1 && layer.getLayerIndex() != 0) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glDeleteTextures(1, new int[] { layer.getLayerIndex() }, 0);
            layer.setLayerIndex(-1);
        }
        int texture = TextureFactory.loadTexture(layer.getBitmap(), -1, false);
        layer.setLayerIndex(texture);
    }


    public List<ImageLayer> getLayers() {
        return layers;
    }

    public void setRect(float left, float right, float bottom, float top) {
        // Stored in x, y, z, w order as left, right, bottom, top, all as fractions of the output;
        // for example setRect(0.25f, 0.75f, 0f, 1f) keeps only the middle half horizontally.
        drawRect = new float[] { left, right, bottom, top };
    }

    // Maps a pixel x coordinate to the aspect-scaled GL x coordinate.
    private float toGlX(float x) {
        // With a 1000x2000 output aspectX is 1, so pixel 500 maps to 0 and pixel 0 to -1.
        return (x - outputWidth / 2) * 1f / (outputWidth / 2) * aspectX;
    }

    // Maps a pixel y coordinate (top-down) to the aspect-scaled GL y coordinate.
    private float toGlY(float y) {
        // With a 1000x2000 output aspectY is 2, so pixel 0 maps to 2 and pixel 2000 to -2.
        return (outputHeight - y * 2) * 1f / outputHeight * aspectY;
    }

    public void addLayer(ImageLayer imageLayer) {
        if (imageLayer == null) {
            return;
        }
        layers.add(imageLayer);
    }

    public void addLayers(ImageLayer[] imageLayer) {
        if (imageLayer == null || imageLayer.length == 0) {
            return;
        }
        // A null or empty array leaves the list untouched; otherwise every element is appended,
        // including any null entries.
        layers.addAll(Arrays.asList(imageLayer));
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        // The base-class flag is set before the base handler runs.
        outputSizeChanged = true;
        super.onOutputSizeChanged(width, height);
        GLES20.glViewport(0, 0, width, height);

        if (width > height) {
            this.shortSide = height;
            this.aspectX = width * 1f / height;
            this.aspectY = 1f;
        } else {
            this.shortSide = width;
            this.aspectX = 1f;
            this.aspectY = height * 1f / width;
        }
        // The long axis spans minus to plus its aspect factor and the short axis spans -1 to 1, so
        // squares in GL units stay square on screen.
        Matrix.orthoM(projectionMatrix, 0, -this.aspectX, aspectX, -aspectY, aspectY, -1f, 1f);

        for (int i = 0; i < layers.size(); i++) {
            ImageLayer layer = layers.get(i);
            layoutLayer(layer);
            // Layout comes first and then the texture and vertices, so each layer gets its
            // geometry for the new size.
            prepareItem(layer);
        }
    }

    protected void layoutLayer(ImageLayer layer) {
        layer.setGlX(toGlX(layer.getX()));
        layer.setGlY(toGlY(layer.getY()));
        // One GL unit is half the short side, so a 250-pixel layer on a 1000-pixel short side is
        // 0.5 units.
        layer.setGlWidth(layer.getWidth() / (shortSide / 2f));
        layer.setGlHeight(layer.getHeight() / (shortSide / 2f));
        layer.reset();
        Matrix.scaleM(layer.getMatrix(), 0, layer.getGlWidth(), layer.getGlHeight(), 1f);
        layer.updateLayout(outputWidth, outputHeight, aspectX, aspectY);
    }

    protected void setItemRect(ImageLayer layer, float x, float y, float width, float height) {
        float left = toGlX(x);
        float top = toGlY(y);
        // Width is scaled the same way as toGlX so the quad's right edge lines up with toGlX of x
        // plus width.
        float w = width / (outputWidth / 2f) * aspectX;
        float h = height / (outputHeight / 2f) * aspectY;
        float right = left + w;
        float bottom = top - h;
        layer.setVertices(new float[]{
                left, bottom,
                right, bottom,
                left, top,
                right, top
        });
    }


    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer, long ts) {
        // Making the program current first means the uniform uploads in drawLayers, and any queued
        // GL calls, target this program.
        GLES20.glUseProgram(programId);
        runPendingTasks();

        if (!isInitialized) {
            return;
        }

        if (!enabled) {
            return;
        }

        drawLayers(ts);

        GLES20.glDisableVertexAttribArray(positionAttribute);
        GLES20.glDisableVertexAttribArray(texCoordAttribute);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

    }

    protected void drawLayers(long ts) {
        GLES20.glUniformMatrix4fv(matrixLocation, 1, false, projectionMatrix, 0);
        // Uniform locations are looked up by name on every frame.
        GLES20.glUniform4fv(GLES20.glGetUniformLocation(programId, "drawRect"), 1, drawRect, 0);
        // Output size lets the shader turn gl_FragCoord pixels into fractions from 0 to 1 for
        // comparison with drawRect.
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "outputWidth"), outputWidth);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "outputHeight"), outputHeight);

        GLES20.glEnable(GLES20.GL_BLEND);
        // Premultiplied-alpha compositing: the source is added as is, and the destination keeps
        // one minus source alpha.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        for (int i = 0; i < layers.size(); i++) {
            ImageLayer layer = layers.get(i);
            if (!shouldDrawAt(layer, ts)) {
                // A hidden layer is passed with its list index to the onItemRecycle hook, which is
                // empty here.
                onItemRecycle(layer, i, ts);
                continue;
            }
            applyTimeRange(ts, layer);
        }
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    protected void onItemRecycle(ImageLayer layer, int index, long ts) {
    }

    protected void applyTimeRange(long ts, ImageLayer layer) {
        // Texture coordinates must be put into textureBuffer before its position is rewound and
        // handed to glVertexAttribPointer below.
        uploadTransform(layer, ts);
        ((Buffer) vertexBuffer).clear();
        ((Buffer) vertexBuffer.put(layer.getVertices())).position(0);
        ((Buffer) vertexBuffer).position(0);
        GLES20.glVertexAttribPointer(positionAttribute, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionAttribute);
        ((Buffer) textureBuffer).position(0);
        GLES20.glVertexAttribPointer(texCoordAttribute, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(texCoordAttribute);
        setAlphaUniform(layer, ts);
        // Each layer samples its own 2D texture on unit 3; a layer whose index is still -1 is
        // drawn with whatever texture is bound at that moment.
        if (layer.getLayerIndex() != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, layer.getLayerIndex());
            GLES20.glUniform1i(textureUniform, 3);
        }
        // Four vertices in triangle-strip order cover the layer's quad; fragments outside drawRect
        // are discarded by the shader.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        onItemFrame(layer, ts);
    }

    protected void onItemFrame(ImageLayer layer, long ts) {
    }

    protected void setAlphaUniform(ImageLayer layer, long ts) {
    }

    protected void uploadTransform(ImageLayer layer, long ts) {
        ((Buffer) textureBuffer).clear();
        // Leaves the buffer position after the written coordinates; applyTimeRange rewinds it to 0
        // before use.
        textureBuffer.put(layer.getTexCoords());
    }

    protected boolean shouldDrawAt(ImageLayer layer, long timeStamps) {
        if (!enabled) {
            return false;
        }
        long []timeStamps1 = layer.getTimeStamps();
        if (timeStamps1 == null) {
            // A layer whose start and end are both zero is always visible.
            if (layer.getStartTime() == 0 && layer.getEndTime() == 0) {
                return true;
            }
            return timeStamps >= layer.getStartTime() && timeStamps <= layer.getEndTime();
        }

        for (int i = 0; i < timeStamps1.length; i++) {
            // Inclusive pairing of start and end arrays by index; for example windows {0–1000,
            // 5000–6000} show the layer at 1000 and 5500 but not at 3000.
            if (timeStamps >= timeStamps1[i] && timeStamps <= layer.getTimeMarks()[i]) {
                return true;
            }
        }


        return false;
    }

    @Override
    public boolean isOverlayFilter() {
        return true;
    }

    private static final String vs = "" +
            "attribute vec4 position;\n" +
            "uniform mat4 u_Matrix;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "varying vec2 textureCoordinate;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = u_Matrix * position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "}";

    /**
     * Comparisons are strict, so even with the default {0, 1, 0, 1} rectangle a fragment whose
     * normalized coordinate is exactly 0 or 1 is discarded; pixel 100 of a 1000-wide output gives
     * 0.1, which fails a left edge of 0.25.
     */
    private static final String fs = "precision mediump float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform mediump vec4 drawRect;\n" +
            "uniform float outputWidth;\n" +
            "uniform float outputHeight;\n" +
            "float isInDrawRect() { " +
            "  if (gl_FragCoord.x / outputWidth > drawRect.x " +
            "  && gl_FragCoord.x / outputWidth < drawRect.y " +
            "  && gl_FragCoord.y / outputHeight > drawRect.z " +
            "  && gl_FragCoord.y / outputHeight < drawRect.w) {return 1.0;}return 0.0;}\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "if (isInDrawRect() == 1.0) { " +
            " gl_FragColor = texture2D(inputImageTexture, textureCoordinate);} else { discard; }\n" +
            "}";
}
