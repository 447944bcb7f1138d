/*
 * Runs a MediaCodec encoder's output into a shared Muxer. drain pulls every ready output buffer,
 * registers the track when the codec announces its format, drops codec-config buffers and buffers
 * outside the trim range, and writes the rest with times shifted to the trim start. stop calls
 * process once, which drains to the end of stream, and then stops the muxer. release runs stop if
 * it has not run, then frees the codec. Flags make each stage happen once, and drain does nothing
 * after release or after the end-of-stream buffer has been seen.
 */
package com.prirorix.imoviemaker.tools.audiovideo;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

/**
 * An encoder writing into a shared Muxer. Subclasses create and start the codec; drain moves its
 * output into the muxer, process finishes the stream (subclasses add to it), and stop and release
 * close the file.
 */
public class VideoEncoderBase {
    /**
     * Wait for each dequeue call in microseconds, that is 10 ms; it is also the step of the
     * end-of-stream wait.
     */
    private static final long TIMEOUT_US = 10000;
    // How long the final drain waits for the end-of-stream buffer: 100 tries of 10 ms.
    private static final int MAX_EOS_TRIES = 100;

    protected Muxer muxer;
    protected MediaCodec encoder;
    protected MediaCodec.BufferInfo bufferInfo;
    /**
     * Assigned from muxer.addTrack when the codec signals its output format, and used for every
     * later sample write.
     */
    protected int trackIndex;
    /**
     * Makes sure the end of input is sent only once, even when drain(true, ...) is called again.
     */
    private boolean inputEnded;
    /**
     * Set once the end-of-stream buffer has come out; from then on drain returns at once.
     */
    private boolean outputEnded;
    private boolean stopped;
    private boolean released;

    /**
     * True when frames reach the codec through its input surface, so the end of stream is
     * signalled on the codec instead of queued as an empty input buffer.
     */
    protected boolean usesSurfaceInput() {
        return false;
    }

    /**
     * Moves the codec's ready output into the muxer. With endOfStream the input is ended first and
     * the output is drained up to the end-of-stream buffer. frameTime is the time of the frame
     * being drawn (-1 when there is none); write false drops the output instead of muxing it.
     */
    public synchronized void drain(boolean endOfStream, long frameTime, boolean write) {
        // drain is synchronized, so callers on different threads never interleave their dequeue
        // and release calls on the codec.
        if (released || outputEnded) {
            return;
        }
        if (endOfStream && !inputEnded) {
            if (usesSurfaceInput()) {
                encoder.signalEndOfInputStream();
            } else {
                int index = encoder.dequeueInputBuffer(TIMEOUT_US);
                if (index >= 0) {
                    // A frame time of -1 is clamped to 0. For example, process passes -1, so the
                    // empty end-of-stream buffer is queued at time 0.
                    encoder.queueInputBuffer(index, 0, 0, Math.max(frameTime, 0), MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                }
            }
            inputEnded = true;
        }
        // Only empty polls during an end-of-stream drain are counted. Without endOfStream the
        // first empty poll ends the loop, so an ordinary drain waits for at most one timeout of
        // idle time.
        int tries = 0;
        while (true) {
            int index = encoder.dequeueOutputBuffer(bufferInfo, TIMEOUT_US);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream || ++tries >= MAX_EOS_TRIES) {
                    break;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The track comes from the format the codec actually produced, which is why config
                // buffers are not written again below.
                trackIndex = muxer.addTrack(encoder.getOutputFormat());
            } else if (index >= 0) {
                ByteBuffer data = encoder.getOutputBuffer(index);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // the format change already gave the muxer the codec config
                    bufferInfo.size = 0;
                }
                // a trimmed clip keeps the frames inside the range, timed from its start, as
                // AudioTrackCopier does with the sound
                if (muxer.hasTrimRange() && (bufferInfo.presentationTimeUs < muxer.getTrimStartUs()
                        || bufferInfo.presentationTimeUs > muxer.getTrimEndUs())) {
                    bufferInfo.size = 0;
                }
                // Nothing is written when write is false, when the buffer was emptied above, or
                // before the muxer reports started. The buffer is still released below in every
                // case.
                if (write && bufferInfo.size != 0 && data != null && muxer.isStarted()) {
                    // For example, with a trim start of 2,000,000 µs, a frame at 2,500,000 µs is
                    // written at 500,000 µs.
                    bufferInfo.presentationTimeUs -= muxer.hasTrimRange() ? muxer.getTrimStartUs() : 0;
                    // Position and limit frame the sample, so the muxer reads exactly
                    // bufferInfo.size bytes starting at the offset.
                    data.position(bufferInfo.offset);
                    data.limit(bufferInfo.offset + bufferInfo.size);
                    muxer.getMediaMuxer().writeSampleData(trackIndex, data, bufferInfo);
                }
                // Every output buffer is handed back, written or not; buffers that are never
                // released leave the codec with none to fill.
                encoder.releaseOutputBuffer(index, false);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    outputEnded = true;
                    break;
                }
            }
        }
    }

    /**
     * Ends the encoded stream and writes what is left of it.
     */
    protected void process() {
        drain(true, -1, true);
    }

    /**
     * Finishes the output file; a second call does nothing.
     */
    public void stop() {
        if (stopped) {
            return;
        }
        // The flag is set before process runs, so a second call returns at once even if the first
        // one threw.
        stopped = true;
        process();
        muxer.stop();
    }

    /**
     * Stops first if that has not been done, then frees the codec.
     */
    public void release() {
        if (released) {
            return;
        }
        // stop runs first so its final drain can still read from the live codec.
        stop();
        // released is set only after stop, because drain returns early once this flag is true.
        released = true;
        encoder.stop();
        encoder.release();
    }
}
