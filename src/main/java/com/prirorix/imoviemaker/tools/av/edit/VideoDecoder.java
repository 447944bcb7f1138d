/*
 * Decodes a file's first video track with a MediaCodec that renders into a given Surface. The
 * constructor picks the track and reads its size. setSurface starts a thread that feeds extractor
 * samples into the decoder and releases each output frame; the frame's time is reported to the
 * FrameSource under the lock returned by acquire. When the end of stream comes out, or decoding
 * fails, the codec and extractor are released and onFrameReady is called once. The extractor is
 * released when that thread ends, so setSurface can only be used once per instance.
 */
package com.prirorix.imoviemaker.tools.av.edit;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Decodes the video track of a file onto a Surface on its own thread. Each frame's time (ms) goes
 * to the FrameSource before the frame is released to the surface; the FrameReadyListener hears
 * when the stream has ended.
 */
class VideoDecoder {
    private static final String TAG = "VideoDecoder";
    private static final long TIMEOUT_US = 10000;

    private final VideoRecorder.FrameSource frameSource;
    private final VideoRecorder.FrameReadyListener frameReadyListener;
    private final MediaExtractor extractor;
    private final MediaFormat format;
    private int width;
    private int height;

    /**
     * Reads the size from the file's video track. The last argument is the clip's frame rate as
     * VideoRecorder receives it; frames are decoded as fast as the render side takes them.
     */
    VideoDecoder(File file, VideoRecorder.FrameSource frameSource, VideoRecorder.FrameReadyListener frameReadyListener,
                 int frameRate) throws IOException {
        this.frameSource = frameSource;
        this.frameReadyListener = frameReadyListener;
        extractor = new MediaExtractor();
        extractor.setDataSource(file.getPath());
        MediaFormat videoFormat = null;
        // Only the first track whose MIME type starts with "video/" is selected, so audio and any
        // later video tracks are never read.
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat trackFormat = extractor.getTrackFormat(i);
            if (trackFormat.getString(MediaFormat.KEY_MIME).startsWith("video/")) {
                extractor.selectTrack(i);
                videoFormat = trackFormat;
                break;
            }
        }
        // The extractor is released before throwing, because a failed constructor hands no object
        // back that could release it later.
        if (videoFormat == null) {
            extractor.release();
            throw new IOException("no video track in " + file);
        }
        format = videoFormat;
        // Width and height are taken as stored in the track format, with no rotation applied here.
        width = format.getInteger(MediaFormat.KEY_WIDTH);
        height = format.getInteger(MediaFormat.KEY_HEIGHT);
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }

    /**
     * Decoding into the surface starts here.
     */
    void setSurface(Surface surface) {
        // Each call starts a new thread and returns at once; all decoding and the final listener
        // call happen on that thread.
        new Thread(() -> decode(surface), TAG).start();
    }

    private void decode(Surface surface) {
        MediaCodec decoder = null;
        try {
            decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            // Because the codec is configured with the surface, releaseOutputBuffer with render
            // true is what shows a frame on it.
            decoder.configure(format, surface, null, 0);
            decoder.start();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            while (true) {
                // Input and output share one loop. Once readSampleData returns a negative size, an
                // empty end-of-stream buffer is queued, and after that only output is polled.
                if (!inputDone) {
                    int inIndex = decoder.dequeueInputBuffer(TIMEOUT_US);
                    if (inIndex >= 0) {
                        ByteBuffer inBuf = decoder.getInputBuffer(inIndex);
                        int size = extractor.readSampleData(inBuf, 0);
                        if (size < 0) {
                            decoder.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            // The extractor's sample time, in microseconds, becomes the frame's
                            // presentation time.
                            decoder.queueInputBuffer(inIndex, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                int outIndex = decoder.dequeueOutputBuffer(info, TIMEOUT_US);
                if (outIndex >= 0) {
                    // Empty buffers, such as the bare end-of-stream one, are released without
                    // rendering and without a time report.
                    boolean render = info.size != 0;
                    // The frame time is handed over under the recorder's lock, so the render side
                    // sees it together with the frame on the surface.
                    synchronized (frameSource.acquire()) {
                        if (render) {
                            // Microseconds are turned into milliseconds by integer division, so a
                            // frame at 1,234,567 µs reports 1234.
                            frameSource.onFrameTime(info.presentationTimeUs / 1000);
                        }
                        decoder.releaseOutputBuffer(outIndex, render);
                    }
                    // release is called after the synchronized block has been left, pairing each
                    // acquire with one release.
                    frameSource.release();
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure ends decoding; the listener below is still called.
            Log.e(TAG, "decode", e);
        } finally {
            if (decoder != null) {
                decoder.release();
            }
            extractor.release();
        }
        // This is reached on the decoding thread after both releases, whether decoding finished or
        // failed.
        frameReadyListener.onFrameReady();
    }
}
