/*
 * Encodes one video clip for export by handing it to a VideoRecorder, which decodes, filters and
 * re-encodes it into the output file within the clip's trim range. encode is the only entry point:
 * it builds an instance and starts the recorder. Progress goes straight through to the
 * EncodeListener. When the recorder finishes, the written file's video format goes to the
 * FormatListener and then the file goes to onComplete.
 */
package com.prirorix.imoviemaker.tools.av.encode;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import app.video.splice.SpliceParams;
import com.prirorix.imoviemaker.module.edit.data.EditState;
import com.prirorix.imoviemaker.tools.av.edit.VideoRecorder;
import com.prirorix.imoviemaker.tools.gpuimage.filter.RenderContext;
import com.prirorix.imoviemaker.tools.gpuimage.scale.GPUImageScaleType;

import java.io.File;
import java.io.IOException;

/**
 * The export's encoder for a video clip (the name is crossed with FrameEncoder, which encodes
 * picture clips): VideoRecorder decodes the clip and draws each frame through the filter group
 * into the cache file; the result is reported through VideoEncoder's EncodeListener.
 */
public class ImageClipEncoder extends VideoEncoder {
    private AudioVideoJoiner.FormatListener formatListener;

    private ImageClipEncoder(EditState editState, SpliceParams spliceParams, File inputFile, File outputFile, RenderContext filter,
                             int width, int height, int rotation, GPUImageScaleType scaleType,
                             float red, float green, float blue, float alpha, EncodeListener callback,
                             AudioVideoJoiner.FormatListener formatListener) {
        super(editState, spliceParams, inputFile, outputFile, filter, width, height, rotation, scaleType, red, green, blue, alpha, callback);
        this.formatListener = formatListener;
    }

    public static void encode(EditState editState, SpliceParams spliceParams, File inputFile, File outputFile, RenderContext filter,
                              int width, int height, int rotation, GPUImageScaleType scaleType,
                              float red, float green, float blue, float alpha, EncodeListener callback,
                              AudioVideoJoiner.FormatListener formatListener) throws IOException {
        new ImageClipEncoder(editState, spliceParams, inputFile, outputFile, filter, width, height, rotation, scaleType,
                red, green, blue, alpha, callback, formatListener).startEncoding();
    }

    private void startEncoding() throws IOException {
        // The shared static flag is raised before the recorder starts, so it holds for every frame
        // drawn; nothing in this class lowers it again.
        VideoEncoder.enabled = true;
        // The last boolean argument is true when the clip's rotation differs from the splice
        // parameters' video degree.
        VideoRecorder recorder = new VideoRecorder(inputFile, outputFile, filter, width, height, rotation, 0, null,
                scaleType, spliceParams.cropRatio, false, editState.getMedia().getOrientation(),
                rotation != spliceParams.videoDegree, new RecorderListener(this));
        // the clip's trim (µs) as the recorder's range (ms)
        recorder.setTrimRange(editState.getTrimInfo().getStartTime() / 1000, editState.getTrimInfo().getEndTime() / 1000);
        // Results come back only through the RecorderListener passed above.
        recorder.start();
    }

    /**
     * Hands the encoded clip's video format to the format listener, then reports the file.
     */
    void onFinished(File file) {
        // A missing or zero-length file is reported as an error, and the format listener is not
        // called.
        if (!file.exists() || file.length() == 0) {
            callback.onError();
            return;
        }
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(file.getAbsolutePath());
            // Only the first video track is reported. If none is found, the format listener is
            // skipped but the file is still reported as complete.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("video/")) {
                    formatListener.onFormat(format);
                    break;
                }
            }
        } catch (IOException e) {
            // A file the extractor cannot open is only logged, and it still reaches onComplete
            // below.
            e.printStackTrace();
        } finally {
            extractor.release();
        }
        callback.onComplete(file);
    }

    /**
     * A static nested class holding the encoder explicitly, forwarding progress to its callback
     * and the finished file to its onFinished.
     */
    private static class RecorderListener implements VideoRecorder.RecordListener {
        private final ImageClipEncoder encoder;

        RecorderListener(ImageClipEncoder encoder) {
            this.encoder = encoder;
        }

        @Override
        public void onProgress(float progress, long time) {
            encoder.callback.onProgress(progress, time);
        }

        @Override
        public void onFinished(File outputFile) {
            encoder.onFinished(outputFile);
        }
    }
}
