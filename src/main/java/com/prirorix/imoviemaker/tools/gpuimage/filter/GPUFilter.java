/*
 * Base of every filter: it holds one GL program built from vertex and fragment source, and draws a
 * bound texture onto a four-vertex triangle strip. init links the program and finds its attribute
 * and uniform locations, and onOutputSizeChanged records the target size. onDraw checks the frame
 * time against the filter's ranges, then drawWithoutTime binds the program, buffers and texture
 * and issues the draw. Subclasses hook in through onInit, onPrepareDraw and onDestroy, and push
 * uniform values with setFloat or setFloatVec2; those tasks wait in a queue until the next draw on
 * the GL thread.
 */
package com.prirorix.imoviemaker.tools.gpuimage.filter;

import android.opengl.GLES20;
import android.util.Pair;

import java.nio.FloatBuffer;
import java.util.LinkedList;
import java.util.List;

/**
 * Base filter: one GL program drawing a texture onto a quad. Uniform writes are queued and run on
 * the GL thread before the next draw. Without a time range the filter draws at every frame time.
 */
public class GPUFilter {
    /**
     * Passes the position through and hands the first two texture coordinates to the fragment
     * shader. The attribute names must match the lookups in onInit.
     */
    public static final String NO_FILTER_VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            " \n" +
            "varying vec2 textureCoordinate;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "}";
    public static final String NO_FILTER_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            " \n" +
            "uniform sampler2D inputImageTexture;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}";

    /**
     * Guarded by its own monitor, so tasks can be queued from another thread while the GL thread
     * drains them.
     */
    private final LinkedList<Runnable> runOnDraw = new LinkedList<>();
    private final String vertexShader;
    private final String fragmentShader;
    protected int programId;
    protected int positionAttribute;
    protected int textureUniform;
    protected int texCoordAttribute;
    protected int outputWidth;
    protected int outputHeight;
    protected boolean isInitialized;
    protected boolean outputSizeChanged;
    protected boolean enabled = true;
    protected float intensity = 1.0f;
    // GL_TEXTURE_2D, or GLES11Ext.GL_TEXTURE_EXTERNAL_OES for filters reading a SurfaceTexture
    protected int textureTarget = GLES20.GL_TEXTURE_2D;
    private FloatBuffer vertexBuffer;
    // -1 when never set: no range, the filter is active at every time.
    private long startTime = -1;
    private long endTime = -1;
    private List<Pair<Long, Long>> timeRanges;

    public GPUFilter() {
        this(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
    }

    public GPUFilter(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    /**
     * Must run on a thread with a current GL context, because onInit compiles and links the
     * program.
     */
    public final void init() {
        onInit();
        isInitialized = true;
    }

    public void onInit() {
        programId = loadProgram(vertexShader, fragmentShader);
        positionAttribute = GLES20.glGetAttribLocation(programId, "position");
        textureUniform = GLES20.glGetUniformLocation(programId, "inputImageTexture");
        texCoordAttribute = GLES20.glGetAttribLocation(programId, "inputTextureCoordinate");
        isInitialized = true;
    }

    public final void destroy() {
        // The flag is cleared before the program is deleted, so a later drawWithoutTime stops
        // before binding buffers or drawing.
        isInitialized = false;
        GLES20.glDeleteProgram(programId);
        onDestroy();
    }

    public void onDestroy() {
    }

    public void release() {
        destroy();
    }

    public void onOutputSizeChanged(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    public int getProgram() {
        return programId;
    }

    public boolean isInitialized() {
        return isInitialized;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public float getIntensity() {
        return intensity;
    }

    public boolean isOverlayFilter() {
        return false;
    }

    /**
     * Whether the device can run this filter.
     */
    public boolean isSupported() {
        return true;
    }

    protected void setVertexBuffer(FloatBuffer vertexBuffer) {
        this.vertexBuffer = vertexBuffer;
    }

    public void setTimeRange(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public void setTimeRanges(List<Pair<Long, Long>> timeRanges) {
        this.timeRanges = timeRanges;
    }

    public List<Pair<Long, Long>> getTimeRanges() {
        return timeRanges;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * Ranges are inclusive at both ends.
     */
    protected boolean isActiveAt(long currentTime) {
        // A time range list, even an empty one, overrides startTime and endTime. With the range
        // (1000, 2000), times 1000 and 2000 are active and 2001 is not; an empty list is never
        // active.
        if (timeRanges != null) {
            for (Pair<Long, Long> range : timeRanges) {
                if (currentTime >= range.first && currentTime <= range.second) return true;
            }
            return false;
        }
        // If only startTime is -1, any time from -1 to endTime passes; for example, with endTime
        // 500 that is 0 to 500.
        if (startTime == -1 && endTime == -1) return true;
        return currentTime >= startTime && currentTime <= endTime;
    }

    /**
     * The draw entry point: draws the texture when the filter is active at currentTime.
     */
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer, long currentTime) {
        onDraw(textureId, -1, cubeBuffer, textureBuffer, currentTime);
    }

    /**
     * The base version ignores cameraTextureId; RenderContext forwards it to its children.
     */
    public void onDraw(int textureId, int cameraTextureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer, long currentTime) {
        if (!isActiveAt(currentTime)) return;
        drawWithoutTime(textureId, cubeBuffer, textureBuffer);
    }

    public void drawWithoutTime(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // The program is bound before the queued tasks run, so their uniform writes land in this
        // program. Those tasks run even when the filter is not initialised.
        GLES20.glUseProgram(programId);
        runPendingTasks();
        if (!isInitialized) {
            return;
        }
        // A buffer set through setVertexBuffer replaces the caller's quad.
        if (vertexBuffer != null) cubeBuffer = vertexBuffer;
        // glVertexAttribPointer reads from the buffer's current position, hence the rewinds. Each
        // buffer must hold at least 8 floats, two per vertex for the four strip vertices.
        cubeBuffer.position(0);
        GLES20.glVertexAttribPointer(positionAttribute, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(positionAttribute);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(texCoordAttribute, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(texCoordAttribute);
        // An id of -1 skips the binding and sampler setup, leaving whatever texture is already
        // bound.
        if (textureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(textureTarget, textureId);
            GLES20.glUniform1i(textureUniform, 0);
        }
        onPrepareDraw();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Attributes and the texture are unbound so that they do not carry over to the next
        // filter's draw.
        GLES20.glDisableVertexAttribArray(positionAttribute);
        GLES20.glDisableVertexAttribArray(texCoordAttribute);
        GLES20.glBindTexture(textureTarget, 0);
    }

    /**
     * Hook run right before glDrawArrays, with the program bound.
     */
    protected void onPrepareDraw() {
    }

    protected void runPendingTasks() {
        // Runs tasks in queue order. A task queued during draining, even by a running task, is
        // also run before this returns.
        synchronized (runOnDraw) {
            while (!runOnDraw.isEmpty()) {
                runOnDraw.removeFirst().run();
            }
        }
    }

    protected void runOnDraw(Runnable runnable) {
        synchronized (runOnDraw) {
            runOnDraw.addLast(runnable);
        }
    }

    protected void setFloat(int location, float value) {
        // The location is captured now, so it must already have been looked up. The write itself
        // waits for the next draw, when this program is current.
        runOnDraw(new UniformFloatTask(this, location, value));
    }

    protected void setFloatVec2(int location, float[] values) {
        runOnDraw(new UniformVec2Task(this, location, values));
    }




    /**
     * The shaders are deleted right after linking; GL keeps them while they are attached to the
     * program and frees them with it.
     */
    public static int loadProgram(String vertexSource, String fragmentSource) {
        int vertex = loadShader(vertexSource, GLES20.GL_VERTEX_SHADER);
        int fragment = loadShader(fragmentSource, GLES20.GL_FRAGMENT_SHADER);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        return program;
    }

    private static int loadShader(String source, int type) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
