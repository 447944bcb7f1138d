/*
 * Wraps a GPUImageRenderer and the GLSurfaceView it draws on. Most setters pass straight through
 * to the renderer and ask for a redraw, because the view renders only on request.
 * setSurfaceListener turns the renderer's SurfaceTexture into a Surface for a decoder and redraws
 * on each new frame. applyFilter draws one bitmap through a filter without any view, in a private
 * EGL context.
 */
package com.prirorix.imoviemaker.tools.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLSurfaceView;
import android.view.Surface;

import com.prirorix.imoviemaker.tools.gpuimage.filter.GPUFilter;
import com.prirorix.imoviemaker.tools.gpuimage.filter.RenderContext;
import com.prirorix.imoviemaker.tools.gpuimage.scale.GPUImageScaleType;
import com.prirorix.imoviemaker.tools.gpuimage.util.Rotation;

/**
 * Drives a GPUImageRenderer on a GLSurfaceView: the filter (usually a RenderContext), the source
 * size and rotation, the frame time, and the listeners for the input surface.
 */
public class GpuImageController {
    /**
     * Told on the GL thread once a new filter is initialised.
     */
    public interface GpuImageListener {
        void onPrepared();
    }

    /**
     * Gets the Surface a player should decode into, once the GL context exists.
     */
    public interface SurfaceListener {
        void onSurfaceCreated(Surface surface);
    }

    private final Context context;
    private final GPUImageRenderer renderer;
    private GLSurfaceView glSurfaceView;
    /**
     * The filter last handed to the renderer, returned by getFilter.
     */
    private GPUFilter filter;

    public GpuImageController(Context context) {
        this.context = context;
        filter = new GPUFilter();
        renderer = new GPUImageRenderer(filter);
    }

    public void setGLSurfaceView(GLSurfaceView view) {
        glSurfaceView = view;
        glSurfaceView.setEGLContextClientVersion(2);
        // 8 bits each for red, green, blue and alpha, a 16-bit depth buffer and no stencil.
        glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        glSurfaceView.setRenderer(renderer);
        // Frames are drawn only after requestRender, so every change below must request one to
        // become visible.
        glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        glSurfaceView.requestRender();
    }

    public void requestRender() {
        // Does nothing until setGLSurfaceView has been called.
        if (glSurfaceView != null) {
            glSurfaceView.requestRender();
        }
    }

    public void setFilter(GPUFilter filter) {
        setFilterWithListener(filter, null);
    }

    public void setFilterWithListener(GPUFilter filter, GpuImageListener listener) {
        this.filter = filter;
        renderer.setFilterWithListener(filter, listener);
        requestRender();
    }

    public GPUFilter getFilter() {
        return filter;
    }

    public void setListener(OnRecordListener listener) {
        // Shares the renderer's single frame-listener slot with setSurfaceListener; whichever is
        // called last wins.
        renderer.setFrameListener(listener);
    }

    public void setSurfaceListener(final SurfaceListener listener) {
        renderer.setFrameListener(new OnRecordListener() {
            @Override
            public void onFrameTimestamp(long presentationTimeNs) {
                // Each new decoded frame triggers a redraw, which the when-dirty mode would not do
                // by itself.
                requestRender();
            }

            @Override
            public void onSurfaceTextureReady(SurfaceTexture surfaceTexture) {
                // A new Surface is wrapped around the texture each time the renderer reports the
                // texture ready.
                listener.onSurfaceCreated(new Surface(surfaceTexture));
            }
        });
    }

    /**
     * Size of the source frames; 0, 0 draws (almost) nothing.
     */
    public void setSourceSize(int width, int height) {
        renderer.setOutputSize(width, height);
        // Re-applying the current scale type with update recomputes the coordinates for the new
        // size.
        renderer.setScaleTypeWithUpdate(renderer.getScaleType(), true);
    }

    public void setScaleType(GPUImageScaleType scaleType, boolean update) {
        renderer.setScaleTypeWithUpdate(scaleType, update);
    }

    public void setRotation(Rotation rotation) {
        renderer.setRotation(rotation);
    }

    public void setBackgroundColor(float red, float green, float blue) {
        renderer.setBackgroundColor(red, green, blue);
    }

    /**
     * Frame time in ms for the filters: while playing it runs on from time with the clock; while
     * paused it stays at time.
     */
    public void setTime(long time, boolean paused) {
        // The renderer takes a running flag, which is the inverse of paused.
        renderer.setTimeSource(time, !paused);
    }

    /**
     * The frame time the renderer gives the filters stays inside (start, end).
     */
    public void setTimeRange(long start, long end) {
        renderer.setTimeRange(start, end);
    }

    public void addRenderTask(Runnable task) {
        // The task is queued and a render is requested, so it runs on the GL thread at the next
        // frame.
        renderer.runOnDraw(task);
        requestRender();
    }

    /**
     * Draws bitmap through filter off screen, on the calling thread with its own EGL context, and
     * returns the result at the bitmap's size. The filter is destroyed afterwards.
     */
    public static Bitmap applyFilter(Bitmap bitmap, GPUFilter filter) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // The major and minor versions are written to version[0] and version[1].
        EGL14.eglInitialize(display, version, 0, version, 1);
        int[] attribs = {
                EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        // Asks for one config with 8-bit RGBA, GLES 2 rendering and pbuffer support; configs[0]
        // receives it.
        EGL14.eglChooseConfig(display, attribs, 0, configs, 0, 1, numConfigs, 0);
        EGLContext eglContext = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        EGLSurface surface = EGL14.eglCreatePbufferSurface(display, configs[0],
                new int[]{EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE}, 0);
        // The pbuffer is the size of the bitmap, so the renderer draws the whole image at full
        // resolution.
        EGL14.eglMakeCurrent(display, surface, surface, eglContext);

        final Bitmap[] result = new Bitmap[1];
        GPUImageRenderer renderer = new GPUImageRenderer(filter);
        renderer.setImage(bitmap, false);
        renderer.setFrameCallback(new RenderListener() {
            @Override
            public boolean isReady() {
                // Ready only until the first bitmap arrives, so only one result is kept.
                return result[0] == null;
            }

            @Override
            public void onBitmapReady(Bitmap drawn) {
                result[0] = drawn;
            }
        });
        // The renderer's GLSurfaceView callbacks are called by hand, in the order a GLSurfaceView
        // would call them, while the pbuffer context is current; the GL10 arguments are null.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, width, height);
        renderer.onDrawFrame(null);
        // The uploaded image is deleted while the context is still current.
        renderer.deleteImage();

        // The context is detached from this thread before the surface and context are destroyed.
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroySurface(display, surface);
        EGL14.eglDestroyContext(display, eglContext);
        // Null if no frame was delivered to the callback.
        return result[0];
    }
}
