/*
 * Composites a list of image layers over the output frame, sampling the external OES texture
 * handed to onDraw, under an orthographic projection that keeps one unit equal on both axes.
 * onInit must run first: it fetches the u_Matrix location and allocates the eight-float vertex and
 * texture-coordinate buffers that every draw reuses. onOutputSizeChanged recomputes shortSide and
 * the aspect factors and rebuilds the projection, then lays out each layer, reloads its bitmap
 * texture and rebuilds its quad from its pixel rectangle. onDraw tests each layer's time window
 * against the frame timestamp and draws a four-vertex strip for each one that passes, with
 * blending on for the whole loop.
 */
package com.prirorix.imoviemaker.tools.gpuimage.filter;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.prirorix.imoviemaker.tools.gpuimage.animation.ImageLayer;
import com.prirorix.imoviemaker.tools.gpuimage.util.TextureCoordUtil;
import com.prirorix.imoviemaker.tools.gpuimage.util.TextureFactory;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

public class ExternalOesFilter extends GPUFilter {

    /**
     * Name of the external texture, deleted and reset to -1 in onDestroy; draws use the texture id
     * passed to onDraw instead.
     */
    public int textureId = -1;
    protected List<ImageLayer> layers = new ArrayList<>();
    protected int matrixLocation;
    /**
     * Starts as identity and is replaced by the orthographic projection once the output size is
     * known.
     */
    protected float[] projectionMatrix = {1, 0, 0, 0,
            0, 1, 0, 0,
            0, 0, 1, 0,
            0, 0, 0, 1};

    protected FloatBuffer vertexBuffer;
    protected FloatBuffer textureBuffer;

    protected int shortSide; //短边像素
    protected float aspectX;
    protected float aspectY;

    public ExternalOesFilter() {
        this(vs, fs);
    }

    public ExternalOesFilter(String vertexShader, String fragmentShader) {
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
        // 4 * 8 bytes is eight floats, enough for four vertices of two components each, one quad.
        vertexBuffer = ByteBuffer.allocateDirect(4 * 8).order(ByteOrder.nativeOrder()).asFloatBuffer();
        textureBuffer = ByteBuffer.allocateDirect(4 * 8).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) textureBuffer.put(TextureCoordUtil.DEFAULT_COORDS)).position(0);
    }

    public List<ImageLayer> getLayers() {
        return layers;
    }

    // Maps a pixel x coordinate to the aspect-scaled GL x coordinate.
    private float toGlX(float x) {
        // For a 1920x1080 output aspectX is about 1.78, so pixel 960 maps to 0 and pixel 0 to
        // about -1.78.
        return (x - outputWidth / 2) * 1f / (outputWidth / 2) * aspectX;
    }

    // Maps a pixel y coordinate (top-down) to the aspect-scaled GL y coordinate.
    private float toGlY(float y) {
        // Flips the pixel axis so that y grows upward: with height 1080 and aspectY 1, pixel 0
        // maps to 1 and pixel 1080 to -1.
        return (outputHeight - y * 2) * 1f / outputHeight * aspectY;
    }

    public void addLayer(ImageLayer imageLayer) {
        if (imageLayer == null) {
            return;
        }
        layers.add(imageLayer);
    }


    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        GLES20.glViewport(0, 0, width, height);

        // The longer side gets the aspect factor greater than 1 and the shorter side spans -1 to
        // 1, so one GL unit is shortSide / 2 pixels on either axis.
        if (width > height) {
            this.shortSide = height;
            this.aspectX = width * 1f / height;
            this.aspectY = 1f;
        } else {
            this.shortSide = width;
            this.aspectX = 1f;
            this.aspectY = height * 1f / width;
        }
        Matrix.orthoM(projectionMatrix, 0, -this.aspectX, aspectX, -aspectY, aspectY, -1f, 1f);

        // Layers added before the first size change get their layout, texture and vertices only
        // here.
        for (int i = 0; i < layers.size(); i++) {
            ImageLayer layer = layers.get(i);
            layoutLayer(layer);
            prepareItem(layer);
        }
    }

    protected void layoutLayer(ImageLayer layer) {
        layer.setGlX(toGlX(layer.getX()));
        layer.setGlY(toGlY(layer.getY()));
        // Width in GL units, where one unit is half the short side: a 540-pixel-wide layer on a
        // 1080-pixel short side gets 1.0.
        layer.setGlWidth(layer.getWidth() / (shortSide / 2f));
        layer.setGlHeight(layer.getHeight() / (shortSide / 2f));
        layer.reset();
        Matrix.scaleM(layer.getMatrix(), 0, layer.getGlWidth(), layer.getGlHeight(), 1f);
        layer.updateLayout(outputWidth, outputHeight, aspectX, aspectY);
    }

    protected void prepareItem(ImageLayer layer) {
        loadTexture(layer);
        setItemRect(layer, layer.getX(), layer.getY(), layer.getWidth(), layer.getHeight());
    }

    protected void loadTexture(ImageLayer layer) {
        // Zero and -1 both mean no texture is held, so only a real earlier texture is deleted
        // before the bitmap is uploaded again.
        if (layer.getLayerIndex() != -1 && layer.getLayerIndex() != 0) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glDeleteTextures(1, new int[] { layer.getLayerIndex() }, 0);
            layer.setLayerIndex(-1);
        }
        int texture = TextureFactory.loadTexture(layer.getBitmap(), -1, false);
        layer.setLayerIndex(texture);
    }

    protected void setItemRect(ImageLayer layer, float x, float y, float width, float height) {
        float left = toGlX(x);
        float top = toGlY(y);
        // Scaling by aspectX after dividing by half the width matches toGlX's scale, so a
        // 960-pixel width on a 1920-pixel output becomes about 1.78 units, half the x range.
        float w = width / (outputWidth / 2f) * aspectX;
        float h = height / (outputHeight / 2f) * aspectY;
        float right = left + w;
        float bottom = top - h;
        // Order bottom-left, bottom-right, top-left, top-right forms the quad as a triangle strip.
        layer.setVertices(new float[]{
                left, bottom,
                right, bottom,
                left, top,
                right, top
        });
    }


    @Override
    public void onDraw(int textureId, int oesTextureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer, long ts) {
        // The program is made current before queued tasks run, so any GL calls they make act on
        // this program.
        GLES20.glUseProgram(programId);
        runPendingTasks();

        if (!isInitialized) {
            return;
        }

        if (!enabled) {
            return;
        }

        drawLayers(textureId, ts);

        GLES20.glDisableVertexAttribArray(positionAttribute);
        GLES20.glDisableVertexAttribArray(texCoordAttribute);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

    }

    protected void drawLayers(int textureId, long ts) {
        GLES20.glUniformMatrix4fv(matrixLocation, 1, false, projectionMatrix, 0);

        GLES20.glEnable(GLES20.GL_BLEND);
        // Source colour is added unscaled and the destination is scaled by one minus source alpha,
        // which composites premultiplied-alpha colours.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        for (int i = 0; i < layers.size(); i++) {
            ImageLayer layer = layers.get(i);
            // Layers outside their time window go to the onSKipLayer hook, which is empty here.
            if (!shouldDrawAt(layer, ts)) {
                onSKipLayer(layer);
                continue;
            }
            drawLayer(textureId, ts, layer);
        }
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    protected void onSKipLayer(ImageLayer layer) {
    }

    protected void drawLayer(int textureId, long ts, ImageLayer layer) {
        // Fills textureBuffer with this layer's texture coordinates, which is why its position is
        // rewound to 0 before being passed to GL.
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
        // Texture unit 3 is selected and the sampler uniform set to 3 so both refer to the same
        // unit; with -1 nothing is bound.
        if (textureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
            GLES20.glUniform1i(textureUniform, 3);
        }
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Unbinds the external texture after each layer so it does not stay bound to unit 3.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        onItemFrame(layer, ts);
    }

    protected void onItemFrame(ImageLayer layer, long ts) {
    }

    protected void setAlphaUniform(ImageLayer layer, long ts) {
    }

    protected void uploadTransform(ImageLayer layer, long ts) {
        ((Buffer) textureBuffer).clear();
        textureBuffer.put(layer.getTexCoords());
    }

    protected boolean shouldDrawAt(ImageLayer layer, long timeStamps) {
        if (!enabled) {
            return false;
        }
        long []timeStamps1 = layer.getTimeStamps();
        if (timeStamps1 == null) {
            // Start and end both zero means the layer has no time limit and is drawn at every
            // timestamp.
            if (layer.getStartTime() == 0 && layer.getEndTime() == 0) {
                return true;
            }
            return timeStamps >= layer.getStartTime() && timeStamps <= layer.getEndTime();
        }

        // Start times and getTimeMarks() end times are paired by index and must be at least as
        // long; bounds are inclusive, so starts {0, 5000} and ends {1000, 6000} draw at ts 5500
        // through the second pair.
        for (int i = 0; i < timeStamps1.length; i++) {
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
     * Samples a samplerExternalOES, which needs the GL_OES_EGL_image_external extension directive
     * on the first line.
     */
    private static final String fs = "" +
            "#extension GL_OES_EGL_image_external : require\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform samplerExternalOES inputImageTexture;\n"
            + "\n"
            + "void main()\n"
            + "{\n"
            + "  gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}";
}
