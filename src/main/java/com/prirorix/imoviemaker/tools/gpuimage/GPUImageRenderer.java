/*
 * Draws a camera preview or a bitmap through a GPUFilter onto a GLSurfaceView, and can read frames
 * back or pass preview frames to a video encoder. Setters called from other threads enqueue tasks
 * on runOnDrawQueue, which onDrawFrame drains on the GL thread before drawing; runOnPreviewQueue
 * is drained after drawing. onSurfaceCreated makes the texture and SurfaceTexture the camera
 * writes into. onSurfaceChanged sets the viewport, recomputes the quad and texture coordinates,
 * and wakes threads waiting on lock.
 */
package com.prirorix.imoviemaker.tools.gpuimage;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.location.Location;
import android.media.CamcorderProfile;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Build;

import com.prirorix.imoviemaker.tools.audiovideo.VideoEncoder;
import com.prirorix.imoviemaker.tools.camera.CameraController;
import com.prirorix.imoviemaker.tools.gpuimage.filter.DefaultFilter;
import com.prirorix.imoviemaker.tools.gpuimage.filter.ExternalOesAlphaFilter;
import com.prirorix.imoviemaker.tools.gpuimage.filter.ExternalOesFilter;
import com.prirorix.imoviemaker.tools.gpuimage.filter.GPUFilter;
import com.prirorix.imoviemaker.tools.gpuimage.filter.GPUImageOutputFilter;
import com.prirorix.imoviemaker.tools.gpuimage.filter.RenderContext;
import com.prirorix.imoviemaker.tools.gpuimage.scale.GPUImageScaleType;
import com.prirorix.imoviemaker.tools.gpuimage.util.Rotation;
import com.prirorix.imoviemaker.tools.gpuimage.util.TextureRotationUtil;
import com.prirorix.imoviemaker.utils.Log2;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 将相机预览或图片经过滤镜渲染到 GLSurfaceView 的渲染器。
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class GPUImageRenderer implements GLSurfaceView.Renderer, Camera.PreviewCallback {

    public static final float CUBE_VERTICES[] = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f
    };

    /**
     * Notified once onSurfaceChanged has applied a new surface size, so other threads can wait on
     * it.
     */
    public final Object lock = new Object();
    int imageWidth, imageHeight, surfaceWidth, surfaceHeight, frameCount;
    /**
     * -1 means there is no input texture; outputTexture holds the SurfaceTexture's texture name.
     */
    int inputTexture = -1;
    int outputTexture = 0;
    boolean flipHorizontal, flipVertical;
    Rotation rotation;
    FloatBuffer glCubeBuffer;
    FloatBuffer glTextureBuffer;
    IntBuffer pixelBuffer;
    SurfaceTexture surfaceTexture = null;
    GPUFilter filter;
    VideoEncoder videoEncoder;
    OnRecordListener frameListener;
    private final Queue<Runnable> runOnDrawQueue;
    private final Queue<Runnable> runOnPreviewQueue;
    private GPUImageScaleType scaleType = GPUImageScaleType.NONE;
    private final FloatBuffer vertexBuffer;
    private final FloatBuffer textureBuffer;
    /**
     * Set when the scale type changes, so onDrawFrame recomputes the coordinates on the GL thread.
     */
    private boolean coordsDirty = false;
    /**
     * wasPaused keeps the clear-only branch running for one more frame after paused turns false.
     */
    private boolean paused, wasPaused;
    private RenderListener frameCallback;
    private boolean recording;
    private Runnable recordingTask;
    /**
     * A nonzero value replaces the computed frame time passed to the filter.
     */
    private long fixedFrameTime;
    private long frameStartTime = 0, startTime = 0;
    private boolean useSystemTime = false;
    private long maxTime, minTime;
    float backgroundRed = 0, backgroundGreen = 0, backgroundBlue = 0;

    public GPUImageRenderer(GPUFilter filter) {
        this.filter = filter;

        runOnDrawQueue = new LinkedList<>();
        runOnPreviewQueue = new LinkedList<>();

        vertexBuffer = ByteBuffer.allocateDirect(CUBE_VERTICES.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        vertexBuffer.put(CUBE_VERTICES).position(0);

        textureBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_COORDINATES.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        // This fills textureBuffer; the sizes are still zero here, so updateCoordinates takes its
        // zero-size branch until onSurfaceChanged recomputes.
        setRotationAndFlip(Rotation.NORMAL, false, false);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (paused || wasPaused) {
            gl.glClearColor(0, 0, 0, 1);
            gl.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            wasPaused = paused;

            // The newest camera image is still latched while paused, so the texture is current
            // when drawing resumes.
            try {
                if (surfaceTexture != null)
                    surfaceTexture.updateTexImage();
            } catch (Throwable t) {
                t.printStackTrace();
            }
            return;
        }
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        if (coordsDirty) {
            updateCoordinates();
        }

        // Queued setter tasks run here on the GL thread, before the frame is drawn, so they take
        // effect in this frame.
        runAll(runOnDrawQueue);

        if (surfaceTexture != null)
            surfaceTexture.updateTexImage();


        long frameTime;
        if (useSystemTime)
            frameTime = System.currentTimeMillis() - startTime;
        else
            frameTime = frameStartTime;

        // Clamps the time strictly inside the range from setTimeRange: with a range of 0 to 1000,
        // 0 becomes 1 and 1000 becomes 999.
        if (frameTime <= minTime)
            frameTime = minTime + 1;
        if (frameTime >= maxTime)
            frameTime = maxTime - 1;

        // Filters that add no effect draw straight from the SurfaceTexture's texture; all others
        // draw from inputTexture.
        filter.onDraw(hasNoEffect(filter) ? outputTexture : inputTexture,
                vertexBuffer, textureBuffer, fixedFrameTime == 0 ? frameTime : fixedFrameTime);

        runAll(runOnPreviewQueue);

        // The callback gets a bitmap of the whole surface for each frame in which it reports
        // ready.
        if (frameCallback != null && frameCallback.isReady())
            frameCallback.onBitmapReady(readPixels(surfaceWidth, surfaceHeight));
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(filter.getProgram());
        filter.onOutputSizeChanged(width, height);
        // Recomputed here because the surface size feeds the scale used for the quad.
        updateCoordinates();

        synchronized (lock) {
            lock.notifyAll();
        }

    }

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        // The SurfaceTexture is created first, so frameListener can be handed it after the filter
        // is initialised.
        createSurfaceTexture();

        GLES20.glClearColor(backgroundRed, backgroundGreen, backgroundBlue, 1);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);

        filter.init();

        if (frameListener != null) {
            frameListener.onSurfaceTextureReady(surfaceTexture);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size previewSize = camera.getParameters().getPreviewSize();
        // Sized once, from the first preview size seen.
        if (pixelBuffer == null) pixelBuffer = IntBuffer.allocate(previewSize.width * previewSize.height);
        PreviewFrameTask frameTask = new PreviewFrameTask(this, previewSize, camera, data);
        // While recording, frames go only to the encoder and are not queued for display here.
        if (isRecording() && videoEncoder != null) {
            videoEncoder.setFrameTask(frameTask);
            return;
        }
        // A new frame task is queued only when no other task is pending, so frames that arrive
        // faster than draws are dropped.
        if (runOnDrawQueue.isEmpty()) {
            runOnDraw(frameTask);
        }
        if (frameListener != null) {
            frameListener.onFrameTimestamp(0);
        }
    }

    /**
     * 根据输出尺寸、旋转和缩放类型重新计算顶点坐标与纹理坐标。
     */
    final void updateCoordinates() {
        coordsDirty = false;
        float width = surfaceWidth, height = surfaceHeight;
        if (isRotated()) {
            width = surfaceHeight;
            height = surfaceWidth;
        }
        // The larger ratio scales the image to cover the surface, with its sides swapped when
        // rotated. Example: a 1080x1080 surface and a 1280x720 image give max(0.84, 1.5) = 1.5, a
        // render size of 1920x1080, ratio1 1.78 and ratio2 1.
        float scale = Math.max(width / imageWidth, height / imageHeight);
        int renderWidth = Math.round(imageWidth * scale);
        int renderHeight = Math.round(imageHeight * scale);
        float ratio1 = renderWidth / width;
        float ratio2 = renderHeight / height;
        // The ratios are stored crosswise, so ratio1y holds the height ratio and ratio2x the width
        // ratio; in the example ratio1y is 1 and ratio2x is 1.78.
        float ratio1y = ratio2, ratio2x = ratio1;
        // With no output size set, 0/0 would make the ratios NaN, so large values are used
        // instead.
        if (imageWidth == 0 && imageHeight == 0) {
            ratio1y = 10000;
            ratio2x = 10000;
        }

        float vertices[] = CUBE_VERTICES;
        float textureCords[] = TextureRotationUtil.getRotation(rotation, flipHorizontal, flipVertical);
        // FULL crops the texture to fill the quad. In the example, pl = (1 - 1/1.78)/2 ≈ 0.22
        // trims 22% off each side, and pb is 0.
        if (scaleType == GPUImageScaleType.FULL) {
            float pl = (1.0f - 1 / ratio2x) / 2;
            float pb = (1.0f - 1 / ratio1y) / 2;
            textureCords = new float[]{
                    flipCoord(textureCords[0], pl), flipCoord(textureCords[1], pb),
                    flipCoord(textureCords[2], pl), flipCoord(textureCords[3], pb),
                    flipCoord(textureCords[4], pl), flipCoord(textureCords[5], pb),
                    flipCoord(textureCords[6], pl), flipCoord(textureCords[7], pb)
            };
        } else {
            // Otherwise the quad itself shrinks to letterbox the image. In the example, y is
            // divided by 1.78 to give ±0.56, and x stays at ±1.
            if (isRotated()) {
                float tmp = ratio1y;
                ratio1y = ratio2x;
                ratio2x = tmp;
            }
            vertices = new float[]{
                    CUBE_VERTICES[0] / ratio1y, CUBE_VERTICES[1] / ratio2x,
                    CUBE_VERTICES[2] / ratio1y, CUBE_VERTICES[3] / ratio2x,
                    CUBE_VERTICES[4] / ratio1y, CUBE_VERTICES[5] / ratio2x,
                    CUBE_VERTICES[6] / ratio1y, CUBE_VERTICES[7] / ratio2x,
            };
        }
        Log2.Logger.log("GPUImage", "顶点坐标: " + Arrays.toString(vertices));
        Log2.Logger.log("GPUImage", "纹理坐标: " + Arrays.toString(textureCords));

        // clear() resets the position and limit, so the new values overwrite the buffer from the
        // start.
        vertexBuffer.clear();
        vertexBuffer.put(vertices).position(0);
        textureBuffer.clear();
        textureBuffer.put(textureCords).position(0);
    }

    private float flipCoord(float in, float clip) {
        // Treats texture coordinates as 0 or 1: a 0 moves inward to clip, and any other value
        // moves to 1 - clip.
        if (in == 0) return clip;
        else return 1 - clip;
    }

    private void createSurfaceTexture() {
        int[] textureArr = new int[1];
        GLES20.glGenTextures(1, textureArr, 0);
        outputTexture = textureArr[0];

        // The camera writes into this texture through the SurfaceTexture, and new frames are
        // signalled to FrameAvailableListener.
        surfaceTexture = new SurfaceTexture(outputTexture);
        surfaceTexture.setOnFrameAvailableListener(new FrameAvailableListener(this));
    }

    private boolean isRotated() {
        return rotation == Rotation.ROTATION_270 || rotation == Rotation.ROTATION_90;
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public boolean isRecording() {
        // Guarded by the same monitor as startRecording and stopRecording.
        synchronized (runOnDrawQueue) {
            return recording;
        }
    }

    /**
     * Makes GLES calls, so it needs the GL context current; each texture is deleted once and then
     * marked -1.
     */
    public void deleteImage() {
        filter.destroy();
        if (outputTexture != -1) {
            GLES20.glDeleteTextures(1, new int[]{outputTexture}, 0);
            outputTexture = -1;
        }

        if (inputTexture != -1) {
            GLES20.glDeleteTextures(1, new int[]{inputTexture}, 0);
            inputTexture = -1;
        }
    }

    public void stopRecording() {
        synchronized (runOnDrawQueue) {
            // Removes the start task if it has not yet run, so a quick stop cancels a pending
            // start.
            runOnDrawQueue.remove(recordingTask);
            recordingTask = null;
            if (videoEncoder != null) {
                videoEncoder.stop();
                videoEncoder.setFrameTask(null);
                videoEncoder.release();
                videoEncoder = null;
            }
            recording = false;
        }
    }

    protected int getSurfaceHeight() {
        return surfaceHeight;
    }

    protected int getSurfaceWidth() {
        return surfaceWidth;
    }

    public GPUImageScaleType getScaleType() {
        return scaleType;
    }

    private boolean hasNoEffect(GPUFilter filter) {
        if (filter == null) return false;
        // Only exact class matches count; subclasses of these filters are treated as having an
        // effect.
        if (filter.getClass() == DefaultFilter.class
                || filter.getClass() == GPUImageOutputFilter.class
                || filter.getClass() == ExternalOesFilter.class
                || filter.getClass() == ExternalOesAlphaFilter.class) return true;
        // A RenderContext counts as effect-free when its first merged filter is, checked
        // recursively.
        return filter instanceof RenderContext
                && ((RenderContext) filter).getMergedFilters().size() > 0
                && hasNoEffect(((RenderContext) filter).getMergedFilters().get(0));
    }

    public void setTimeRange(long start, long end) {
        minTime = start;
        maxTime = end;
    }

    private void runAll(Queue<Runnable> queue) {
        // The lock is held while tasks run, so runOnDraw from other threads blocks meanwhile, and
        // tasks added during the drain run in the same pass.
        synchronized (queue) {
            while (!queue.isEmpty()) {
                queue.poll().run();
            }
        }
    }

    private static Bitmap readPixels(int w, int h) {
        int[] pixelArray = new int[w * h];
        IntBuffer buffer = IntBuffer.allocate(w * h);
        GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);

        int[] bufferArray = buffer.array();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // glReadPixels returns rows bottom-up, so row y is written to row h-y-1; with h =
                // 3, row 0 lands at row 2.
                pixelArray[(h - y - 1) * w + x] = bufferArray[y * w + x];
            }
        }
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bmp.copyPixelsFromBuffer(IntBuffer.wrap(pixelArray));
        return bmp;
    }

    public void setBackgroundColor(float red, float green, float blue) {
        backgroundRed = red;
        backgroundGreen = green;
        backgroundBlue = blue;

        // Stored first so onSurfaceCreated also uses the colour; the task applies it on the GL
        // thread.
        runOnDraw(new BackgroundColorTask(this));
    }

    public void setFrameListener(OnRecordListener listener) {
        frameListener = listener;
    }

    public void setCamera(CameraController camera) {
        synchronized (camera) {
            try {
                // A camera already feeding input is released by a queued task before the new
                // camera is attached.
                if (inputTexture != -1) {
                    releaseCamera();
                }
                Camera c = camera.getCamera();
                c.setPreviewTexture(surfaceTexture);
                c.setPreviewCallback(this);
                c.startPreview();
            } catch (Throwable t) {
                t.printStackTrace();
            }

            if (paused) runOnPreview(new PausedCameraTask(this, camera));
            else
            	runOnPreview(new CameraPreviewTask(this, camera));
        }
    }

    protected void runOnPreview(final Runnable runnable) {
        synchronized (runOnPreviewQueue) {
            runOnPreviewQueue.add(runnable);
        }
    }

    public void setFilter(final GPUFilter filter) {
    	setFilterWithListener(filter, null);
    }
    public void setFilterWithListener(final GPUFilter filter, GpuImageController.GpuImageListener listener) {
        runOnDraw(new SetFilterTask(this, filter, listener));
    }

    public void releaseCamera() {
        runOnDraw(new ReleaseCameraTask(this));
    }

    void setFilters(List<GPUFilter> filters) {
        runOnDraw(new SetFiltersTask(this, filters));
    }

    public void setImage(final Bitmap bitmap, boolean readyNow) {
        if (bitmap == null) return;
        runOnDraw(new SetImageTask(this, bitmap, readyNow));
    }

    public void setScaleType(GPUImageScaleType scaleType) {
        setScaleTypeWithUpdate(scaleType, false);
    }

    public void setScaleTypeWithUpdate(GPUImageScaleType scaleType, boolean update) {
        // Coordinates are recomputed at the next draw when the type changes or when update is
        // true.
        coordsDirty = update || this.scaleType != scaleType;
        this.scaleType = scaleType;
    }

    public void setRotation(final Rotation rotation) {
        this.rotation = rotation;
        // Recomputed immediately rather than marked dirty.
        updateCoordinates();
    }

    public void setRotationAndFlip(final Rotation rotation, final boolean flipHorizontal, final boolean flipVertical) {
        this.flipHorizontal = flipHorizontal;
        this.flipVertical = flipVertical;
        setRotation(rotation);
    }

    /**
     * Takes flipVertical before flipHorizontal and passes them on in setRotationAndFlip's order.
     */
    public void setRotationWithFlip(final Rotation rotation, final boolean flipVertical, final boolean flipHorizontal) {
        setRotationAndFlip(rotation, flipHorizontal, flipVertical);
    }


    protected void runOnDraw(final Runnable runnable) {
        synchronized (runOnDrawQueue) {
            runOnDrawQueue.add(runnable);
        }
    }

    public void setFrameCallback(RenderListener listener) {
        this.frameCallback = listener;
    }

    public void setOutputSize(int width, int height) {
        // Used by the next coordinate update; nothing is recomputed here.
        this.imageWidth = width;
        this.imageHeight = height;
    }

    public void setTimeSource(long timebase, boolean systemTime) {
        this.useSystemTime = systemTime;
        if (systemTime)
            this.startTime = System.currentTimeMillis() - timebase;
        else this.frameStartTime = timebase;
    }

    public void startRecording(GPUFilter filter, int rotation, boolean flip, File videoDirectory,
                               CamcorderProfile profile, Location location, boolean mute) {
        synchronized (runOnDrawQueue) {
            recordingTask = new StartRecordingTask(this, profile, videoDirectory, mute, location, filter);
            runOnDraw(recordingTask);
            // recording turns true at once, so onPreviewFrame sends frames to the encoder as soon
            // as videoEncoder is set.
            recording = true;
        }
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setFixedFrameTime(long fixedFrameTime) {
        this.fixedFrameTime = fixedFrameTime;
    }
}
