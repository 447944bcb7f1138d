/*
 * Builds a surface-input H.264 encoder through its superclass, opens a source file with
 * MediaExtractor and registers that file's audio track format with the shared muxer. It also
 * records the durations of the source's audio and video tracks. The constructor does the setup,
 * and process() later runs the superclass work before copying the compressed audio samples into
 * the muxer unchanged. The copy keeps only samples inside the muxer's trim range when one is set
 * and stamps them with evenly spaced timestamps counted from zero.
 */
package com.prirorix.imoviemaker.tools.audiovideo;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.prirorix.imoviemaker.utils.Log2.Logger;

import java.io.IOException;
import java.nio.ByteBuffer;

public class AudioTrackCopier extends SurfaceEncoder {
    private MediaExtractor extractor;
    private String sourcePath;
    private int maxInputSize = 0;
    private int audioTrackIndex = -1;
    private int muxerTrackIndex = -1;
    private long audioDurationUs = 0L;
    private long videoDurationUs = 0L;

    /**
     * i, i2 and i3 go to SurfaceEncoder as width, height and bitrate, and str is the source file
     * path; openSource runs here, so the audio track is added to the muxer before any later video
     * track.
     */
    public AudioTrackCopier(int i, int i2, int i3, Muxer muxer, String str) throws IOException {
        super(i, i2, i3, muxer);
        this.sourcePath = str;
        openSource();
    }

    private void copyAudioSamples() {
        // Without an audio track, including when the source failed to open, nothing is copied and
        // only the extractor is freed.
        if (this.audioTrackIndex == -1) {
            this.extractor.release();
            return;
        }

        MediaMuxer mediaMuxer = muxer.getMediaMuxer();
        // Every sample must fit this buffer, sized from the track's max-input-size or the
        // 102400-byte fallback.
        ByteBuffer allocate = ByteBuffer.allocate(this.maxInputSize);
        this.extractor.selectTrack(this.audioTrackIndex);
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        // Output timestamps restart at zero whatever the source times are.
        bufferInfo.presentationTimeUs = 0L;

        this.extractor.readSampleData(allocate, 0);
        // A first sample at time zero is skipped before the spacing is measured.
        if (this.extractor.getSampleTime() == 0) {
            this.extractor.advance();
        }

        // Interval between two samples, used to space the output timestamps
        this.extractor.readSampleData(allocate, 0);
        long sampleTime = this.extractor.getSampleTime();
        this.extractor.advance();
        this.extractor.readSampleData(allocate, 0);
        // For example, samples at 23219 and 46439 µs give a step of 23220 µs; the extractor now
        // sits on the second of them, so the loop starts there and the earlier samples are not
        // written.
        long abs = Math.abs(this.extractor.getSampleTime() - sampleTime);

        // The loop ends at end of data, where the read size is negative, or at the first sample
        // later than the audio track's duration.
        while (true) {
            int packetSize = this.extractor.readSampleData(allocate, 0);
            if (packetSize < 0) {
                this.extractor.unselectTrack(this.audioTrackIndex);
                break;
            }

            int sampleTrackIndex = this.extractor.getSampleTrackIndex();
            long sampleTime2 = this.extractor.getSampleTime();
            Logger.d("VideoEncoderCore", "trackIndex is " + sampleTrackIndex + ";presentationTimeUs is " + sampleTime2);
            if (sampleTime2 <= this.audioDurationUs) {
                // Advancing here is fine because the buffer still holds the sample that was just
                // read.
                this.extractor.advance();
                bufferInfo.offset = 0;
                bufferInfo.size = packetSize;
                // With a trim range, only samples whose source time lies within the inclusive
                // bounds are written, and the step is added only for written samples, so kept
                // audio is stamped 0, 23220, 46440 and so on.
                if (!muxer.hasTrimRange()) {
                    mediaMuxer.writeSampleData(this.muxerTrackIndex, allocate, bufferInfo);
                    bufferInfo.presentationTimeUs += abs;
                } else if (sampleTime2 >= muxer.getTrimStartUs() && sampleTime2 <= muxer.getTrimEndUs()) {
                    mediaMuxer.writeSampleData(this.muxerTrackIndex, allocate, bufferInfo);
                    bufferInfo.presentationTimeUs += abs;
                }
            } else {
                this.extractor.unselectTrack(this.audioTrackIndex);
                break;
            }
        }

        this.extractor.release();
    }

    private void openSource() {
        this.extractor = new MediaExtractor();
        try {
            // If the source cannot be opened, both track indexes stay -1.
            this.extractor.setDataSource(this.sourcePath);
        } catch (Exception e) {
            return;
        }

        int i = 0;
        while (i < this.extractor.getTrackCount()) {
            try {
                MediaFormat trackFormat = this.extractor.getTrackFormat(i);
                String string = trackFormat.getString("mime");
                // When several audio tracks exist, each is added to the muxer and the last one
                // added wins the indexes.
                if (string.startsWith("audio/")) {
                    int integer = trackFormat.getInteger("sample-rate");
                    int integer2 = trackFormat.getInteger("channel-count");
                    if (trackFormat.containsKey("max-input-size")) {
                        this.maxInputSize = trackFormat.getInteger("max-input-size");
                    } else {
                        this.maxInputSize = 102400; // Estimativa de 100KB
                    }
                    // Any exception while reading a track's format, such as a missing key, is
                    // swallowed at the catch below and that track is skipped.
                    this.audioDurationUs = trackFormat.getLong("durationUs");
                    Logger.d("VideoEncoderCore", "sampleRate is " + integer + ";channelCount is " + integer2 + ";mAudioMaxInputSize is " + this.maxInputSize + ";mAudioDuration is " + this.audioDurationUs);
                    // The muxer's track index is kept apart from the extractor's index, because
                    // writes use the former and track selection uses the latter.
                    this.muxerTrackIndex = muxer.addTrack(trackFormat);
                    this.audioTrackIndex = i;
                } else if (string.startsWith("video/")) {
                    this.videoDurationUs = trackFormat.getLong("durationUs");
                }
            } catch (Exception e2) {
            }
            i++;
        }
    }

    /**
     * The copy loop reads the trim start and end back from the muxer.
     */
    public void setTrimRange(long j, long j2, long j3, boolean z) {
        muxer.setTrimRange(j, j2, j3, z);
    }

    @Override
    protected void process() {
        // The superclass processing runs to completion before the audio copy starts.
        super.process();
        copyAudioSamples();
    }

    /**
     * Returns 0 when the source has no readable video track.
     */
    public long getVideoDurationUs() {
        return this.videoDurationUs;
    }
}
