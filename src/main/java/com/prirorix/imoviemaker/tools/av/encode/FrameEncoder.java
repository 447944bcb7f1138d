/*
 * Renders an edit's frames through a GPU filter chain into a surface-input video encoder on its
 * own thread and muxes the encoded output. start builds the encoder and launches EncodeThread,
 * which prepares the encoder, sets up GL and then handles each 30 fps frame in turn: it drains
 * pending output, draws the frame for that time, reports progress and swaps the EGL surface with a
 * presentation time. drainEncoder adds the video track and starts the muxer on the first
 * output-format change, notifies the FormatListener, and writes encoded samples after that. A
 * final end-of-stream drain is followed by releasing encoder, EGL, muxer and filters and reporting
 * completion through the callback.
 */
package com.prirorix.imoviemaker.tools.av.encode;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.opengl.GLES20;
import android.os.Build;
import android.util.Log;

import app.video.splice.SpliceParams;
import com.prirorix.imoviemaker.module.edit.data.EditState;
import com.prirorix.imoviemaker.module.edit.data.MediaItem;
import com.prirorix.imoviemaker.tools.av.edit.VideoCropRatio;
import com.prirorix.imoviemaker.tools.av.edit.VideoEditDataManager;
import com.prirorix.imoviemaker.tools.gpuimage.filter.GPUFilter;
import com.prirorix.imoviemaker.tools.gpuimage.filter.RectClipFilter;
import com.prirorix.imoviemaker.tools.gpuimage.filter.RenderContext;
import com.prirorix.imoviemaker.tools.gpuimage.scale.GPUImageScaleType;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

public class FrameEncoder extends VideoEncoder {
    private static final String LOG_TAG = "a";
    /**
     * Full-screen quad as x,y pairs in triangle-strip order: bottom-left, bottom-right, top-left,
     * top-right.
     */
    public static final float[] QUAD_VERTICES = {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};
    private boolean customCrop;
    private VideoCropRatio cropRatio;
    private boolean autoRotate;
    private MediaItem mediaItem;
    private int rotationOffset;
    private long durationMs;
    private int totalFrames;
    private AudioVideoJoiner.FormatListener formatListener;

    private FrameEncoder(EditState editState, SpliceParams spliceParams, File file, File file2, long j, RenderContext renderContext, int i, int i2, int i3, GPUImageScaleType gPUImageScaleType, VideoCropRatio videoCropRatio, boolean z, int i4, boolean z2, float f, float f2, float f3, float f4, VideoEncoder.EncodeListener encodeListener, AudioVideoJoiner.FormatListener formatListener) {
        super(editState, spliceParams, file, file2, renderContext, i, i2, i3, gPUImageScaleType, f, f2, f3, f4, encodeListener);
        this.mediaItem = (MediaItem) editState.getMedia();
        this.cropRatio = videoCropRatio;
        this.customCrop = z;
        this.autoRotate = z2;
        this.rotationOffset = i4;
        this.durationMs = j;
        // j is the duration in milliseconds; for example, 10000 ms gives 300 frames, and 1050 ms
        // gives 31.5, which truncates to 31.
        this.totalFrames = (int) ((((float) this.durationMs) / 1000.0f) * 30.0f);
        this.formatListener = formatListener;
    }

    private void startEncoding() {
        // EncodeThread resolves the weak reference in its constructor, so it holds a strong
        // reference to this encoder while it runs.
        Thread thread = new EncodeThread(new WeakReference(this));
        thread.setName("VideoMakerThread");
        thread.start();
    }

    void setupViewport() {
        // The viewport and the filter's output size both match the encoder's frame size before the
        // coordinates are updated.
        GLES20.glViewport(0, 0, this.width, this.height);
        GLES20.glUseProgram(this.filter.getProgram());
        this.filter.onOutputSizeChanged(this.width, this.height);
        updateCoordinates();
    }

    void initGl() {
        this.textureId = createTexture();
        GLES20.glClearColor(this.cropLeft, this.cropTop, this.cropRight, this.cropBottom);
        // Blending for premultiplied alpha.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        this.filter.init();
        queryMaxTextureSize();
    }

    /**
     * Tears down in order: codec, EGL window surface, EGL context, muxer, filters.
     */
    protected void releaseAll() {
        if (this.encoder != null) {
            // An IllegalStateException from stopping is logged and the remaining releases still
            // run.
            try {
                this.encoder.stop();
                this.encoder.release();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        if (this.surfaceRenderer != null) {
            this.surfaceRenderer.release();
            this.surfaceRenderer = null;
        }
        if (this.eglCore != null) {
            this.eglCore.release();
            this.eglCore = null;
        }
        if (this.muxer != null) {
            // As with the codec, a failed muxer stop is logged so the filters are still destroyed.
            try {
                this.muxer.stop();
                this.muxer.release();
            } catch (IllegalStateException e2) {
                e2.printStackTrace();
            }
        }
        for (GPUFilter gpuFilter : this.filter.getFilters()) {
            boolean isRectClip = gpuFilter instanceof RectClipFilter;
        }
        this.filter.destroy();
    }

    @Override
    protected void renderFrame(long j) {
        this.surfaceRenderer.setPresentationTime(j);
        this.surfaceRenderer.swapBuffers();
    }

    /**
     * Returns at once; the work runs on a new thread and results arrive only through the
     * listeners.
     */
    public static void start(EditState editState, SpliceParams spliceParams, File file, File file2, long j, RenderContext renderContext, int i, int i2, int i3, GPUImageScaleType gPUImageScaleType, VideoCropRatio videoCropRatio, boolean z, int i4, boolean z2, float f, float f2, float f3, float f4, VideoEncoder.EncodeListener encodeListener, AudioVideoJoiner.FormatListener formatListener) {
        new FrameEncoder(editState, spliceParams, file, file2, j, renderContext, i, i2, i3, gPUImageScaleType, videoCropRatio, z, i4, z2, f, f2, f3, f4, encodeListener, formatListener).startEncoding();
    }

    private static class EncodeThread extends Thread {
        private FrameEncoder encoder;

        EncodeThread(WeakReference<FrameEncoder> weakReference) {
            this.encoder = weakReference.get();
        }

        @Override
        public void run() {
            try {
                VideoEncoder.enabled = true;
                // If preparation fails, progress is reported as complete just before onError, so a
                // progress display closes out either way.
                if (!this.encoder.prepareEncoder(false, 0)) {
                    this.encoder.releaseAll();
                    this.encoder.callback.onProgress(1.0f, this.encoder.durationMs);
                    this.encoder.callback.onError();
                } else if (this.encoder != null) {
                    // initGl calls filter.init, which must run before setupViewport reads the
                    // filter's program.
                    this.encoder.applyRotation();
                    this.encoder.initGl();
                    this.encoder.setupViewport();
                    if (this.encoder != null) {
                        for (int i2 = 0; i2 < this.encoder.totalFrames; i2++) {
                            // Draining before each draw keeps encoder output from backing up; with
                            // endOfStream false it returns as soon as nothing is pending.
                            this.encoder.drainEncoder(false);
                            if (this.encoder == null) {
                                return;
                            }
                            long frameTimeNs = this.encoder.frameTimeNs(i2);
                            long frameTimeMs = (long) (((float) frameTimeNs) / 1000000.0f);
                            // For frame 0, frameTimeNs is 33333333, which gives 33 ms, so with a
                            // zero time offset the frame is drawn for 32 ms; the offset is
                            // converted from µs to ms and the frame is sampled 1 ms before its own
                            // time.
                            this.encoder.drawFrame((long) ((((float) VideoEditDataManager.getInstance().getTimeOffsetUs()) / 1000.0f) + ((float) frameTimeMs) - 1.0f));
                            if (this.encoder == null) {
                                return;
                            }
                            VideoEncoder.EncodeListener callback = this.encoder.callback;
                            double elapsed = (double) frameTimeMs;
                            double duration = (double) this.encoder.durationMs;
                            // Progress is the frame's millisecond time over the total duration in
                            // milliseconds.
                            callback.onProgress((float) (elapsed / duration), this.encoder.durationMs);
                            this.encoder.renderFrame(frameTimeNs);
                        }
                        // The final drain signals end of input and keeps polling until the codec
                        // emits its end-of-stream buffer.
                        this.encoder.drainEncoder(true);
                        if (this.encoder != null) {
                            this.encoder.releaseAll();
                            this.encoder.callback.onComplete(this.encoder.outputFile);
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                this.encoder.releaseAll();
                this.encoder.callback.onError();
            }
        }
    }

    /**
     * Each dequeue waits up to 3000 µs; without endOfStream the drain returns at the first empty
     * poll, and with it the loop keeps going until an end-of-stream buffer arrives.
     */
    protected void drainEncoder(boolean endOfStream) {
        if (endOfStream) {
            this.encoder.signalEndOfInputStream();
        }
        ByteBuffer[] buffers = null;
        // Before API 21, output buffers come from an array that is fetched again whenever the
        // codec reports that it changed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            buffers = encoder.getOutputBuffers();
        }

        while (true) {
            int encoderStatus;
            try {
                encoderStatus = this.encoder.dequeueOutputBuffer(this.bufferInfo, 3000);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                // When dequeue throws, the drain ends.
                return;
            }
            if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream) {
                    return;
                }
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    buffers = encoder.getOutputBuffers();
                }
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The track can be added only once, because the muxer is already started after the
                // first format change.
                if (muxerStarted) {
                    throw new RuntimeException("format changed twice");
                }

                MediaFormat newFormat = encoder.getOutputFormat();
                Log.d(LOG_TAG, "encoder output format changed: " + newFormat);
                // The track must be added before the muxer starts, and no sample may be written
                // before the start.
                trackIndex = muxer.addTrack(newFormat);
                muxer.start();
                muxerStarted = true;
                this.formatListener.onFormat(newFormat);
            } else if (encoderStatus < 0) {
                Log.w(LOG_TAG, "unexpected result from encoder.dequeueOutputBuffer: " + encoderStatus);
            } else {
                ByteBuffer outputBuffer;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    if (buffers == null) {
                        throw new RuntimeException("encoderOutputBuffer " + encoderStatus + " was null");
                    }
                    outputBuffer = buffers[encoderStatus];
                } else {
                    outputBuffer = encoder.getOutputBuffer(encoderStatus);
                }
                if (outputBuffer == null) {
                    throw new RuntimeException("encoderOutputBuffer " + encoderStatus + " was null");
                }
                // Codec config data is already carried by the output format, so it is not written
                // as a sample.
                if ((this.bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    this.bufferInfo.size = 0;
                }
                if (this.bufferInfo.size != 0) {
                    if (!muxerStarted) {
                        throw new RuntimeException("muxer hasn't started");
                    }

                    // Position and limit frame exactly the encoded bytes that bufferInfo
                    // describes.
                    outputBuffer.position(this.bufferInfo.offset);
                    outputBuffer.limit(this.bufferInfo.offset + this.bufferInfo.size);
                    muxer.writeSampleData(trackIndex, outputBuffer, this.bufferInfo);
                }
                // Every dequeued buffer goes back to the codec, whether written or not; otherwise
                // the codec runs out of output buffers.
                encoder.releaseOutputBuffer(encoderStatus, false);
                // End of stream always ends the drain.
                if ((this.bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    if (!endOfStream) {
                        Log.w(LOG_TAG, "reached end of stream unexpectedly");
                        return;
                    }
                    return;
                }
            }
        }
    }

    // Presentation time of a frame at 30 fps, in nanoseconds
    private long frameTimeNs(int i) {
        // Frames are stamped from frame 1 on: i=0 gives 33333333 ns and i=29 gives 999999990 ns;
        // the product is computed as a long, so large frame counts do not overflow int.
        return (i + 1) * 33333333L;
    }
}
