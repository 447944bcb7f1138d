/*
 * Starts video recording on the GL thread: run creates a VideoEncoder with the current EGL context
 * and this object as its frame drawer, and the encoder then calls drawFrame to render each
 * recorded frame through a filter. The task keeps its own quad and texture coordinate buffers, so
 * recording does not touch the renderer's buffers.
 */
package com.prirorix.imoviemaker.tools.gpuimage;

import android.location.Location;
import android.media.CamcorderProfile;
import android.opengl.EGL14;
import android.opengl.GLES20;

import com.prirorix.imoviemaker.tools.audiovideo.VideoEncoder;
import com.prirorix.imoviemaker.tools.gpuimage.filter.GPUFilter;

import com.prirorix.imoviemaker.tools.gpuimage.util.TextureRotationUtil;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * On the GL thread: starts a VideoEncoder sharing this context, which draws each recorded camera
 * frame through the given filter into the file.
 */
class StartRecordingTask implements Runnable, VideoEncoder.FrameDrawer {
    final GPUImageRenderer renderer;
    final CamcorderProfile profile;
    final File file;
    final boolean mute;
    final Location location;
    final GPUFilter filter;
    private final FloatBuffer cubeBuffer = wrap(GPUImageRenderer.CUBE_VERTICES);
    private final FloatBuffer textureBuffer = wrap(TextureRotationUtil.TEXTURE_COORDINATES);

    StartRecordingTask(GPUImageRenderer renderer, CamcorderProfile profile, File file, boolean mute,
                       Location location, GPUFilter filter) {
        this.renderer = renderer;
        this.profile = profile;
        this.file = file;
        this.mute = mute;
        this.location = location;
        this.filter = filter;
    }

    @Override
    public void run() {
        try {
            // eglGetCurrentContext returns the context that is current on the calling thread, so
            // run must execute on the GL thread. Any failure here is only printed.
            renderer.videoEncoder = new VideoEncoder(profile, file, location, EGL14.eglGetCurrentContext(), this);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void drawFrame(int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // Without a recording filter, the renderer's filter is read on every frame, so later
        // filter changes are recorded. Time 0 is passed, so a filter with time ranges draws only
        // if one of its ranges covers 0.
        GPUFilter f = filter != null ? filter : renderer.filter;
        f.onDraw(renderer.inputTexture, cubeBuffer, textureBuffer, 0);
    }

    private static FloatBuffer wrap(float[] values) {
        // Allocates 4 bytes per float in native order for GL, then rewinds so that reads start at
        // the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
