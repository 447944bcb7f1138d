/*
 * VideoRecorder re-encodes a clip on a dedicated render thread. A VideoDecoder writes decoded
 * pictures into a Surface wrapped around the GPUImageRenderer's SurfaceTexture. The renderer draws
 * each picture with its filter onto the encoder input surface that RenderThread makes current, and
 * an AudioTrackCopier and MuxerWrapper write the result as MPEG-4. Frame times pass between
 * threads through the single pendingFrame slot guarded by frameLock: setPendingFrame blocks while
 * the slot is full, and renderFrame empties it after every draw. Construct the recorder, set the
 * trim range, then call start; shutdown posts the message that drains the encoder and ends the
 * thread.
 */
package com.prirorix.imoviemaker.tools.av.edit;

import android.annotation.TargetApi;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import com.prirorix.imoviemaker.tools.audiovideo.AudioTrackCopier;
import com.prirorix.imoviemaker.tools.audiovideo.EglCore;
import com.prirorix.imoviemaker.tools.audiovideo.GlTrace;
import com.prirorix.imoviemaker.tools.audiovideo.Muxer;
import com.prirorix.imoviemaker.tools.audiovideo.MuxerWrapper;
import com.prirorix.imoviemaker.tools.audiovideo.SurfaceBinder;
import com.prirorix.imoviemaker.tools.gpuimage.GPUImageRenderer;
import com.prirorix.imoviemaker.tools.gpuimage.filter.GPUFilter;
import com.prirorix.imoviemaker.tools.gpuimage.scale.GPUImageScaleType;
import com.prirorix.imoviemaker.tools.gpuimage.util.Rotation;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class VideoRecorder {
    private static final String TAG = "g";
    private File inputFile;
    private File outputFile;
    private boolean audioEnabled;
    /**
     * Stays -1 until setTrimRange runs; startRecording passes both to the encoder and renderFrame
     * compares frame times against them, all in ms.
     */
    private long startTime = -1;
    private long endTime = -1;
    private GPUImageRenderer renderer;
    private int videoWidth;
    /**
     * Decoded picture size read from the decoder; it becomes the renderer's output size.
     */
    private int videoHeight;
    // the encoded size (the passed-in videoWidth and videoHeight)
    private int outputWidth;
    private int outputHeight;
    private VideoDecoder decoder;
    private String[] filterValues;
    private Surface surface;

    private RecordListener listener;
    RenderThread recordThread;
    private long duration;
    private int decodeOffset;
    private int rotationDegrees;
    private GPUImageScaleType scaleType;
    private VideoCropRatio cropRatio;
    private Rotation rotation;
    private boolean mirror;
    /**
     * Both adapters are built at field initialisation, so they already exist when configure hands
     * them to VideoDecoder.
     */
    private FrameSource frameSource = new MergeListenerAdapter(this);
    private FrameReadyListener frameCallback = new PlayerStopAdapter(this);

    /**
     * Single-slot hand-off between threads; null means empty, and a non-null value makes
     * setPendingFrame wait.
     */
    private TimeHolder pendingFrame;
    /**
     * Guards pendingFrame and is the monitor used by wait in setPendingFrame and notify in
     * clearPendingFrame.
     */
    Object frameLock = new Object();


    public VideoRecorder(File inputFile, File outputFile, GPUFilter gpuFilter,
                         int videoWidth, int videoHeight, int rotationDegrees, int decodeOffset, String[] filterValues,
                         GPUImageScaleType scaleType, VideoCropRatio cropRatio, boolean mirror, int rotationTag, boolean shouldRenderRotateTag,
                         RecordListener listener) throws IOException {
        this.listener = listener;
        configure(inputFile, outputFile, gpuFilter, videoWidth, videoHeight, rotationDegrees, decodeOffset, filterValues,
                scaleType, cropRatio, mirror, rotationTag, shouldRenderRotateTag, listener);
    }

    /**
     * Reads the slot without emptying it; renderFrame empties it through clearPendingFrame only
     * after drawing.
     */
    private TimeHolder getPendingFrame() {
        synchronized (frameLock) {
            return pendingFrame;
        }
    }

    /**
     * Only RenderThread calls this, after startRecording has made the encoder input surface
     * current on that thread.
     */
    private void drawFrame() {
        renderer.onDrawFrame(null);
    }

    private void notifyFinished() {
        if (listener != null) {
            listener.onFinished(outputFile);
        }
    }

    /**
     * Runs on the render thread after its looper has quit; it releases the decoder's output
     * Surface and the renderer image, then reports the output file.
     */
    private void releaseSurface() {
        Log.d(TAG, "onSurfaceDestroy");
        if (surface != null) {
            surface.release();
        }
        renderer.deleteImage();
        notifyFinished();
    }

    private void clearPendingFrame() {
        synchronized (frameLock) {
            pendingFrame = null;
            // Wakes a producer blocked in setPendingFrame so it can store the next frame.
            frameLock.notify();
        }
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    /**
     * Posts message 6, which drains and stops the encoder before quitting the looper; the handler
     * exists only once run has created it, so call this after start.
     */
    public void shutdown() {
        recordThread.getHandler().requestShutdown();
    }

    /**
     * All encoder, muxer and GL setup happens inside RenderThread.run, not here.
     */
    public void start() {
        recordThread.start();
    }

    public int getDecodeOffset() {
        return decodeOffset;
    }

    public long getDuration() {
        return duration;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public boolean isAudioEnabled() {
        return audioEnabled;
    }

    public String[] getFilterValues() {
        return filterValues;
    }

    public int getRotationDegrees() {
        return rotationDegrees;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Creates the render thread before the decoder. The picture's width and height come from the
     * decoder; the passed-in videoWidth and videoHeight are the size the clip is encoded at.
     */
    private void configure(File inputFile, File outputFile, GPUFilter gpuFilter,
                           int videoWidth, int videoHeight, int rotationDegrees, int decodeOffset, String[] filterValues,
                           GPUImageScaleType scaleType, VideoCropRatio cropRatio, boolean mirror, int rotationTag, boolean shouldRenderRotateTag,
                           RecordListener listener) throws IOException {
        this.listener = listener;
        this.inputFile = inputFile;
        this.outputFile = outputFile;
        this.rotationDegrees = rotationDegrees;
        // rotationDegrees also becomes the muxer orientation hint in startRecording.
        this.rotation = Rotation.fromInt(rotationDegrees);
        this.mirror = mirror;
        recordThread = new RenderThread(this, inputFile, outputFile, scaleType, cropRatio, rotation, mirror, rotationTag, this.listener);
        decoder = new VideoDecoder(inputFile, frameSource, frameCallback, decodeOffset);
        this.videoWidth = decoder.getWidth();
        this.videoHeight = decoder.getHeight();
        this.outputWidth = videoWidth;
        this.outputHeight = videoHeight;
        this.decodeOffset = decodeOffset;
        this.filterValues = filterValues;
        this.scaleType = scaleType;
        this.cropRatio = cropRatio;
        renderer = new GPUImageRenderer(gpuFilter);
        renderer.setFrameListener(new TextureFrameAdapter(this));
        renderer.setScaleType(this.scaleType);
        // The renderer uses the decoded size, while run creates the surface at outputWidth by
        // outputHeight, the encoded size.
        renderer.setOutputSize(this.videoWidth, this.videoHeight);
        if (shouldRenderRotateTag) {
            // Rotation left to draw after removing the tag rotation and the global audio-params
            // rotation. For example, 90 - 270 - 0 = -180, which becomes 180. A result below -360
            // has 360 added until it is no longer negative.
            int rotationTagRelativeToDisplayRectangle = this.rotationDegrees - rotationTag - VideoEditDataManager.getInstance().getAudioParams().videoDegree;
            while (rotationTagRelativeToDisplayRectangle < 0) {
                rotationTagRelativeToDisplayRectangle += 360;
            }
            // Without shouldRenderRotateTag the renderer rotation is never set in this class.
            renderer.setRotation(Rotation.fromInt(rotationTagRelativeToDisplayRectangle));
        }
    }

    public VideoRecorder(File inputFile, File outputFile, GPUFilter gpuFilter,
                         int videoWidth, int videoHeight, int rotationDegrees, int decodeOffset,
                         String[] filterValues, RecordListener listener) throws IOException {
        // Defaults: scale type NONE, YOU_TUBE crop, no mirror, rotation tag 0 and no tag rotation.
        this(inputFile, outputFile, gpuFilter, videoWidth, videoHeight, rotationDegrees, decodeOffset, filterValues, GPUImageScaleType.NONE,
                VideoCropRatio.YOU_TUBE, false, 0, false, listener);
    }

    /**
     * The part of the clip to keep, in ms from its start.
     */
    public void setTrimRange(long startTime, long endTime) {
        // Call before start, because startRecording reads these values on the render thread.
        // Example: range 1000 to 5000 keeps frames timed from 1000 ms to 5000 ms.
        this.startTime = startTime;
        this.endTime = endTime;
    }

    private void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Must run on the render thread once the encoder surface is current. The renderer's GL state
     * is created first, then its SurfaceTexture is wrapped and given to the decoder, so decoded
     * pictures land in the renderer's texture.
     */
    private void createSurface(int videoWidth, int videoHeight) {
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, videoWidth, videoHeight);
        surface = new Surface(renderer.getSurfaceTexture());
        decoder.setSurface(surface);
    }

    void setPendingFrame(TimeHolder frame) {
        synchronized (frameLock) {
            // Wait until the render thread has consumed the previous frame
            while (pendingFrame != null) {
                // An interrupt is only logged; the loop keeps waiting until the slot is empty.
                try {
                    frameLock.wait();
                } catch (InterruptedException e) {
                    Log.e(TAG, "", e);
                }
            }
            pendingFrame = frame;
        }
    }

    /**
     * onProgress is called on the render thread for each timed frame; onFinished is called after
     * the surface and renderer image are released.
     */
    public interface RecordListener {
        void onProgress(float progress, long gpuProgress);

        void onFinished(File outputFile);
    }

    /**
     * Codes: 2 draws a frame, 3 switches recording, 5 quits and leaves the encoder open, 6 drains
     * it and quits. The thread is held weakly, and once it has been collected, messages are
     * dropped with a warning.
     */
    static class RenderHandler extends Handler {
        private WeakReference<RenderThread> renderThreadRef;

        public RenderHandler(RenderThread renderThread) {
            renderThreadRef = new WeakReference<RenderThread>(renderThread);
        }

        final void requestRecordingStop() {
            // The 0 goes in obj, not arg1; arg1 stays 0, so handleMessage calls
            // setRecording(false).
            sendMessage(obtainMessage(3, Integer.valueOf(0)));
        }

        public void requestShutdown() {
            sendMessage(obtainMessage(6));
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            RenderThread renderThread = renderThreadRef.get();
            if (renderThread == null) {
                Log.w(TAG, "RenderHandler.handleMessage: weak ref is null");
                return;
            }
            switch (what) {
                case 2:
                    // arg2 is masked to stop sign extension. Example: 0x180000000 arrives as arg1
                    // = 1 and arg2 = 0x80000000 (negative); without the mask the OR would set all
                    // high 32 bits.
                    renderThread.renderFrame(((long) msg.arg1 << 32) | (msg.arg2 & 0xffffffffL));
                    break;

                case 3:
                    renderThread.setRecording(msg.arg1 == 1);
                    break;

                case 5:
                    renderThread.shutdown(false);
                    break;

                case 6:
                    renderThread.shutdown(true);
                    break;

                default:
                    // Any other code throws on the render thread and ends its loop.
                    throw new RuntimeException("unknown message " + what);
            }
        }

        // The 64-bit timestamp is split into the two int arguments of the message
        public void requestTimestamp(long timestamp) {
            sendMessage(obtainMessage(2, (int) (timestamp >> 32),
                    (int) timestamp));
        }

        public void requestPause() {
            sendMessage(obtainMessage(5));
        }
    }

    /**
     * Mutable frame time in ms; renderFrame treats a time of zero or less as no timed frame.
     */
    static class TimeHolder {
        private long timeMs;

        public TimeHolder(long timeMs) {
            setTimeMs(timeMs);
        }

        public long getTimeMs() {
            return timeMs;
        }

        public void setTimeMs(long timeMs) {
            this.timeMs = timeMs;
        }
    }

    /**
     * Owns the EGL context, encoder and muxer; every GL and encoder call in this class runs on
     * this thread.
     */
    static class RenderThread extends Thread {
        private File inputFile;

        private File outputFile;
        private GPUImageScaleType scaleType;
        private VideoCropRatio cropRatio;
        private Rotation rotation;
        private boolean mirror;
        private VideoRecorder owner;
        /**
         * Written in run on this thread and read by other threads through getHandler, so volatile
         * makes the new handler visible.
         */
        private volatile RenderHandler handler;
        private EglCore glHelper;
        private int rotationOffset;
        private RecordListener listener;
        /**
         * Guards ready, which becomes true once setup in run has finished and false after
         * teardown.
         */
        private Object lock = new Object();
        private boolean ready = false;
        private boolean recording;
        /**
         * Non-null only between startRecording and stopRecording; stopRecording sets it back to
         * null, so a second stop does nothing.
         */
        AudioTrackCopier videoEncoder;
        private SurfaceBinder surfaceBinder;

        public RenderThread(VideoRecorder owner, File inputFile, File outputFile, GPUImageScaleType scaleType,
                            VideoCropRatio cropRatio, Rotation r, boolean mirror, int rotationOffset, RecordListener listener) {
            this.owner = owner;
            this.inputFile = inputFile;
            this.outputFile = outputFile;
            this.scaleType = scaleType;
            this.cropRatio = cropRatio;
            rotation = r;
            this.mirror = mirror;
            // Java remainder keeps the sign: 450 gives 90, and -90 stays -90.
            this.rotationOffset = rotationOffset % 360;
            this.listener = listener;
        }

        /**
         * If the extractor cannot read the input, the method returns before any muxer or encoder
         * is made, and recording is still marked as started.
         */
        private void startRecording() {
            Log.d(TAG, "starting to record");
            String inputPath = inputFile.getPath();
            try {
                int audioTracksCount = 0;
                MediaExtractor extractor = new MediaExtractor();
                try {
                    extractor.setDataSource(inputPath);
                    int trackCount = extractor.getTrackCount();
                    for (int i = 0; i < trackCount; i++) {
                        MediaFormat format = extractor.getTrackFormat(i);
                        String mimeType = format.getString(MediaFormat.KEY_MIME);
                        // Tracks of both kinds are counted. One video and one audio track give 2,
                        // so the muxer gets true.
                        if (mimeType.startsWith("audio/") || mimeType.startsWith("video/")) {
                            audioTracksCount++;
                        }
                    }
                } catch (Exception ignore) {
                    return;
                } finally {
                    try {
                        extractor.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                MuxerWrapper muxer = MuxerWrapper.create(outputFile.toString(), Muxer.FORMAT.MPEG4, audioTracksCount > 1);
                muxer.setOrientationHint(owner.getRotationDegrees());
                String[] fValues = owner.getFilterValues();
                if (null != fValues) {
                    try {
                        // The first two filter values are parsed as floats; a bad number or a
                        // short array is caught and the location is skipped.
                        muxer.setLocation(Float.valueOf(fValues[0]), Float.valueOf(fValues[1]));
                    } catch (Throwable ignored) {
                    }
                }
                // These hold outputWidth and outputHeight, the encoded size, and go as the first
                // two AudioTrackCopier arguments.
                int audioTrackIndex = owner.outputWidth;
                int audioTrackCount = owner.outputHeight;
                AudioTrackCopier audioTrackMixer;
                // A nonzero decodeOffset is used as-is with no retry; only the zero case tries
                // fallback values.
                if (owner.getDecodeOffset() != 0) {
                    audioTrackMixer = new AudioTrackCopier(audioTrackIndex, audioTrackCount, owner.getDecodeOffset(), muxer, inputPath);
                } else {
                    // Retry with lower values if the encoder cannot be created
                    try {
                        audioTrackMixer = new AudioTrackCopier(audioTrackIndex, audioTrackCount, 2000000, muxer, inputPath);
                    } catch (Throwable e) {
                        try {
                            audioTrackMixer = new AudioTrackCopier(audioTrackIndex, audioTrackCount, 1000000, muxer, inputPath);
                        } catch (Throwable e2) {
                            // A failure of this last attempt is not caught here and leaves
                            // startRecording.
                            audioTrackMixer = new AudioTrackCopier(audioTrackIndex, audioTrackCount, 0, muxer, inputPath);
                        }
                    }
                }
                // Microseconds to ms. Example: 12,345,678 us gives 12345 ms, the unit used by the
                // trim range and progress.
                owner.setDuration(audioTrackMixer.getVideoDurationUs() / 1000);
                audioTrackMixer.setTrimRange(owner.getStartTime(), owner.getEndTime(), owner.getDuration(), owner.isAudioEnabled());
                // Wraps the encoder input surface in an EGL surface. Making it current means later
                // GL work, including the renderer setup in createSurface, targets the encoder.
                surfaceBinder = new SurfaceBinder(glHelper, audioTrackMixer.getSurface());
                videoEncoder = audioTrackMixer;
                surfaceBinder.makeCurrent();
            } catch (IOException ioe) {
                throw new RuntimeException(ioe);
            }
        }

        private void stopRecording() {
            if (videoEncoder != null) {
                Log.d(TAG, "stopping recorder, mVideoEncoder=" + videoEncoder);
                // The final drain comes before release so encoded output already queued still
                // reaches the muxer.
                videoEncoder.drain(true, -1, true);
                videoEncoder.release();
                videoEncoder = null;
            }
            if (surfaceBinder != null) {
                surfaceBinder.release();
                surfaceBinder = null;
            }
        }

        private void releaseOwnerSurface() {
            owner.releaseSurface();
        }

        /**
         * The order matters: the handler and EGL context come first, then recording starts, which
         * makes the encoder surface current before the renderer surface is created. The ready flag
         * is set last. After the looper quits, the encoder if still open, the owner surface, the
         * GL state and then the EGL core are released.
         */
        @Override
        public void run() {
            // The looper must exist before the Handler is created, since a Handler built without
            // one binds to the current thread's looper.
            Looper.prepare();
            handler = new RenderHandler(this);
            // The recordable flag asks for an EGL config that can render to an encoder input
            // surface.
            glHelper = new EglCore(null, EglCore.FLAG_RECORDABLE | EglCore.FLAG_TRY_GLES3);
            setRecording(true);
            onSurfaceChanged(owner.outputWidth, owner.outputHeight);
            synchronized (lock) {
                ready = true;
                lock.notify();
            }
            Looper.loop();
            stopRecording();
            releaseOwnerSurface();
            Log.d(TAG, "looper quit");
            releaseGl();
            glHelper.release();
            synchronized (lock) {
                ready = false;
            }
        }

        /**
         * True stops and drains the encoder before quitting. False (pause) quits the looper with
         * the encoder left open; run releases it once the looper exits.
         */
        private void shutdown(boolean stopRecording) {
            Log.d(TAG, "shutdown");
            if (stopRecording) {
                stopRecording();
            }
            // Quitting drops messages still in the queue, so frames requested after this point are
            // never drawn.
            Looper.myLooper().quit();
        }

        public RenderHandler getHandler() {
            return handler;
        }

        private void onSurfaceChanged(int width, int height) {
            owner.createSurface(width, height);
            Log.d(TAG, "surfaceChanged " + width + "x" + height);
        }

        private void releaseGl() {
            GlTrace.trace("releaseGl start");
            GlTrace.trace("releaseGl done");
            // Detaches the context from this thread before glHelper is released in run.
            glHelper.makeNothingCurrent();
        }

        private void setRecording(boolean isRecording) {
            // Repeating the current state is a no-op. The flag changes only after start or stop
            // returns, so if startRecording throws it stays unchanged.
            if (isRecording == recording) {
                return;
            }
            if (isRecording) {
                startRecording();
            } else {
                stopRecording();
            }
            recording = isRecording;
        }

        /**
         * With a timed pending frame the result goes to the encoder; otherwise the encoder is
         * drained and the renderer draws, but nothing calls swapBuffers, so no frame is submitted.
         */
        private void renderFrame(long timestampNanos) {
            TimeHolder holder = owner.getPendingFrame();
            if (holder != null && holder.getTimeMs() > 0) {
                long timeUs = holder.getTimeMs() * 1000;
                long st;
                // Frames outside the selected range get a fixed negative time
                if (timeUs >= owner.getStartTime() * 1000 && timeUs <= owner.getEndTime() * 1000) {
                    // Example: range 1000 to 5000 ms, frame at 3000 ms, offset 0 gives 2,000,000
                    // us, and the renderer gets 2 s. Integer division drops the fraction, so
                    // 2,999,999 us also gives 2; out-of-range frames give -2.
                    st = timeUs - owner.getStartTime() * 1000 + VideoEditDataManager.getInstance().getTimeOffsetUs();
                } else {
                    st = -2000000L;
                }
                owner.renderer.setFixedFrameTime(st / 1000000);
                videoEncoder.drain(false, holder.getTimeMs(), true);
                owner.drawFrame();
                // ms to ns: 3000 ms becomes 3,000,000,000 ns.
                surfaceBinder.setPresentationTime(holder.getTimeMs() * 1000000);
                // Example: 3000 ms into a 12000 ms clip reports 0.25. A duration of 0 makes the
                // double division give Infinity.
                listener.onProgress((float) (holder.getTimeMs() / (double) owner.getDuration()), owner.getDuration());
                surfaceBinder.swapBuffers();

            } else {
                videoEncoder.drain(false, timestampNanos / 1000, true);
                owner.drawFrame();
            }
            // Runs on both paths, so a producer waiting in setPendingFrame is always released
            // after each render message.
            owner.clearPendingFrame();
        }
    }

    /**
     * Handed to VideoDecoder through the frameSource field; MergeListenerAdapter is the instance
     * used here.
     */
    public interface FrameSource {
        Object acquire();

        void release();

        void onFrameTime(long timeMs);
    }


    /**
     * Handed to VideoDecoder through the frameCallback field, which holds a PlayerStopAdapter.
     */
    public interface FrameReadyListener {
        void onFrameReady();
    }
}
