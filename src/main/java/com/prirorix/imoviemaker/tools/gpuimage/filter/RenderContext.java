/*
 * Runs a list of filters as one filter. Nested groups are flattened into mergedFilters, and for n
 * flattened filters onOutputSizeChanged creates n-1 frame buffers with textures at the output
 * size. onDraw renders the first filter from the input texture into buffer 0, and each later one
 * from the previous buffer's texture into its own buffer. The last filter draws to frame buffer 0,
 * which is bound after each intermediate pass. A changed filter count is noticed on the next draw,
 * which initialises new filters and rebuilds the buffers.
 */
package com.prirorix.imoviemaker.tools.gpuimage.filter;

import android.opengl.GLES20;

import com.prirorix.imoviemaker.tools.gpuimage.GPUImageRenderer;
import com.prirorix.imoviemaker.tools.gpuimage.util.TextureRotationUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * A filter group: its children (nested groups flattened, in order) draw one after another, each
 * into a frame buffer that the next one reads; the last draws to the current target.
 */
public class RenderContext extends GPUFilter {
    private final Object lock = new Object();
    /**
     * This is the caller's own list when one is given, so changes made to it outside the add and
     * remove methods need refresh().
     */
    private final List<GPUFilter> filters;
    /**
     * Leaf filters in draw order. Only this list decides how many frame buffers exist and what is
     * drawn.
     */
    private final List<GPUFilter> mergedFilters = new ArrayList<>();
    private int[] frameBuffers;
    private int[] frameBufferTextures;
    private final FloatBuffer glCubeBuffer;
    private final FloatBuffer glTextureBuffer;
    private final FloatBuffer glTextureFlipBuffer;

    public RenderContext() {
        this(null);
    }

    public RenderContext(List<GPUFilter> filters) {
        // A null list becomes an empty one, so an empty group draws nothing.
        this.filters = filters == null ? new ArrayList<>() : filters;
        updateMergedFilters();

        glCubeBuffer = ByteBuffer.allocateDirect(GPUImageRenderer.CUBE_VERTICES.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        glCubeBuffer.put(GPUImageRenderer.CUBE_VERTICES).position(0);

        glTextureBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_COORDINATES.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        glTextureBuffer.put(TextureRotationUtil.TEXTURE_COORDINATES).position(0);

        // Frame buffer content is upside down relative to the input, so inner passes flip back.
        float[] flipTexture = TextureRotationUtil.getRotation(com.prirorix.imoviemaker.tools.gpuimage.util.Rotation.NORMAL, false, true);
        glTextureFlipBuffer = ByteBuffer.allocateDirect(flipTexture.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        glTextureFlipBuffer.put(flipTexture).position(0);
    }

    public Object getLock() {
        return lock;
    }

    public void addFilter(GPUFilter filter) {
        if (filter == null) return;
        filters.add(filter);
        updateMergedFilters();
    }

    public void addFilter(int index, GPUFilter filter) {
        if (filter == null) return;
        filters.add(index, filter);
        updateMergedFilters();
    }

    public void addFilters(List<? extends GPUFilter> list) {
        filters.addAll(list);
        updateMergedFilters();
    }

    public void addFilters(int index, List<? extends GPUFilter> list) {
        filters.addAll(index, list);
        updateMergedFilters();
    }

    public void removeFilter(GPUFilter filter) {
        filters.remove(filter);
        updateMergedFilters();
    }

    public void removeFilters(List<? extends GPUFilter> list) {
        filters.removeAll(list);
        updateMergedFilters();
    }

    /**
     * Call after changing the list returned by getFilters() directly.
     */
    public void refresh() {
        updateMergedFilters();
    }

    public List<GPUFilter> getFilters() {
        return filters;
    }

    public List<GPUFilter> getMergedFilters() {
        return mergedFilters;
    }

    @Override
    public void setIntensity(float intensity) {
        super.setIntensity(intensity);
        // Only direct children are set here; nested groups pass the value on through this same
        // override.
        for (GPUFilter filter : filters) {
            filter.setIntensity(intensity);
        }
    }

    @Override
    public void onInit() {
        super.onInit();
        for (GPUFilter filter : filters) {
            filter.init();
        }
    }

    @Override
    public void onDestroy() {
        // Frame buffers are deleted before the children, and destroying a nested group also
        // deletes its buffers.
        destroyFramebuffers();
        for (GPUFilter filter : filters) {
            filter.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        if (frameBuffers != null) {
            destroyFramebuffers();
        }
        for (GPUFilter filter : filters) {
            filter.onOutputSizeChanged(width, height);
        }
        // There is one buffer per flattened filter except the last. Three filters give two
        // buffers, while one or none give no buffers and frameBuffers stays null, which onDraw
        // handles.
        int size = mergedFilters.size() - 1;
        if (size <= 0) return;
        frameBuffers = new int[size];
        frameBufferTextures = new int[size];
        for (int i = 0; i < size; i++) {
            // Each texture is allocated empty at the output size, with linear filtering and edge
            // clamping, then attached as the colour target of its frame buffer. Both bindings are
            // reset to 0 afterwards.
            GLES20.glGenFramebuffers(1, frameBuffers, i);
            GLES20.glGenTextures(1, frameBufferTextures, i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameBufferTextures[i]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[i]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, frameBufferTextures[i], 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
    }

    /**
     * Each child gets the frame time; a child outside its time range leaves its frame buffer
     * as cleared, so the next one reads the previous result only when the child drew.
     */
    @Override
    public void onDraw(int textureId, int cameraTextureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer, long currentTime) {
        // The group's own queued tasks run here, with no program of its own bound.
        runPendingTasks();
        int bufferCount = frameBuffers == null ? 0 : frameBuffers.length;
        // Rebuilds when the buffer count no longer matches the filter count, for example two
        // buffers left from three filters after a fourth is added. This needs an earlier size
        // call, because outputWidth must be above 0.
        if (isInitialized && outputWidth > 0 && bufferCount != Math.max(mergedFilters.size() - 1, 0)) {
            for (GPUFilter filter : mergedFilters) {
                if (!filter.isInitialized) filter.init();
            }
            onOutputSizeChanged(outputWidth, outputHeight);
        }
        // Without buffers, only a single flattened filter can draw, straight to the current target
        // with the caller's buffers. Zero filters, or more than one before sizing, draw nothing.
        if (!isInitialized || frameBuffers == null || frameBufferTextures == null) {
            if (isInitialized && mergedFilters.size() == 1) {
                mergedFilters.get(0).onDraw(textureId, cameraTextureId, cubeBuffer, textureBuffer, currentTime);
            }
            return;
        }
        int size = mergedFilters.size();
        int previousTexture = textureId;
        for (int i = 0; i < size; i++) {
            GPUFilter filter = mergedFilters.get(i);
            // Every pass but the last renders into its own buffer, which is cleared to transparent
            // black first.
            boolean isNotLast = i < size - 1;
            if (isNotLast) {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[i]);
                GLES20.glClearColor(0, 0, 0, 0);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            }
            // Only the first pass uses the caller's quad and texture coordinates. Later passes
            // read a frame buffer texture through the group's own full-screen quad.
            if (i == 0) {
                filter.onDraw(previousTexture, cameraTextureId, cubeBuffer, textureBuffer, currentTime);
            } else if (i == size - 1) {
                filter.onDraw(previousTexture, cameraTextureId, glCubeBuffer,
                        (size % 2 == 0) ? glTextureFlipBuffer : glTextureBuffer, currentTime);
            } else {
                filter.onDraw(previousTexture, cameraTextureId, glCubeBuffer, glTextureBuffer, currentTime);
            }
            // Unbinding returns drawing to frame buffer 0, and this pass's texture becomes the
            // next pass's input.
            if (isNotLast) {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                previousTexture = frameBufferTextures[i];
            }
        }
    }

    private void destroyFramebuffers() {
        if (frameBufferTextures != null) {
            GLES20.glDeleteTextures(frameBufferTextures.length, frameBufferTextures, 0);
            frameBufferTextures = null;
        }
        if (frameBuffers != null) {
            GLES20.glDeleteFramebuffers(frameBuffers.length, frameBuffers, 0);
            frameBuffers = null;
        }
    }

    /**
     * Flattens nested groups into one ordered list.
     */
    public void updateMergedFilters() {
        // The list is rebuilt from scratch each time. Nested groups are re-flattened first, so
        // their own lists are current too.
        mergedFilters.clear();
        for (GPUFilter filter : filters) {
            if (filter instanceof RenderContext) {
                ((RenderContext) filter).updateMergedFilters();
                mergedFilters.addAll(((RenderContext) filter).getMergedFilters());
            } else {
                mergedFilters.add(filter);
            }
        }
    }
}
