/*
 * Runs on its own thread to join several clips into one MP4: each clip's sound is re-encoded into
 * a single AAC track, and each clip's compressed video samples are copied into one video track,
 * with timestamps shifted so each clip follows the one before. splice() fixes the order: it
 * creates the muxer and adds the first clip's video track, decodeAudioPaths() decodes, converts,
 * optionally resamples and encodes each clip's sound (or silence) and starts the muxer, then
 * muxVideoTracks() writes the video and the muxer is stopped. The audio and video phases take
 * turns using one extractor field and the timestamp offset and path counters, which muxVideoTracks
 * resets first. A ProgressTicker thread shares the progress fields and finish flags, and whichever
 * of the two finishes last posts the completion message.
 */
package app.video.splice;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import app.video.splice.task.TaskMessage;
import com.video.master.splice.audio.AudioControl;
import com.video.master.splice.audio.AudioFrame;
import com.video.master.splice.audio.PcmChannelConverter;
import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.module.edit.data.EditableVideoInfo;
import com.prirorix.imoviemaker.tools.av.edit.VideoEditDataManager;
import com.prirorix.imoviemaker.utils.Log2;
import com.prirorix.imoviemaker.utils.PathUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 核心处理类
 */
public class SpliceThread extends Thread {

    /**
     * A new encoder is made for every clip, because each one is ended with an end-of-stream flag
     * and then stopped and released; the format built once in buildEncoderFormat is reused for
     * each.
     */
    private MediaCodec audioEncoder;
    private MediaFormat audioEncoderFormat;

    /**
     * Used in turn by addVideoTrack, the audio decode loop and the video copy loop; each phase
     * replaces it with a fresh extractor for the path it is working on.
     */
    private MediaExtractor extractor;
    private MediaCodec audioDecoder;
    private MediaMuxer muxer;

    private TaskMessage task;

    /**
     * The codec buffer arrays are looked up by the index a dequeue call returns, and they are
     * fetched again whenever the codec reports that its output buffers changed.
     */
    private ByteBuffer[] encoderInputBuffers;
    private ByteBuffer[] encoderOutputBuffers;

    private ByteBuffer[] decoderInputBuffers;
    private ByteBuffer[] decoderOutputBuffers;

    private SpliceParams params;

    /**
     * Set by openVideoSource to the selected video track's duration, so just before the next path
     * is opened it still holds the previous clip's length.
     */
    private long durationUs;
    private List<String> paths = new ArrayList<>();

    /**
     * Muxer track indexes, where audio data is written in decodeAudioPaths and video data in
     * muxVideoTracks.
     */
    private int audioTrackIndex = 0;
    private int audioSampleRate = 0, audioTrectIndex = 0;
    private int videoTrackIndex = 0, videoTrectIndex = 0;
    /**
     * Largest max-input size reported by the tracks opened so far, with -1 meaning none reported;
     * muxVideoTracks resets it so the video read buffer is sized from video tracks only.
     */
    private int maxInputSize = -1;

    /**
     * lastPrevPtsUs is the latest output timestamp written, and ptsOffsetUS is added to each
     * timestamp of the clip being written so that clip starts after the earlier ones.
     */
    private long lastPrevPtsUs = 0, ptsOffsetUS = 0;
    /**
     * pathCount counts the paths entered, and pathIndex catches up with it on the first sample
     * written for a path, which is the one moment the offset gets advanced; the first path sets
     * both to 1, so it gets no offset.
     */
    private int pathIndex = 0, pathCount = 0;

    /**
     * Sample width in bits, so every byte-to-time calculation below uses 2 bytes per sample per
     * channel.
     */
    private int audioBitWidth = 16;

    //PCMBuffer存储中转参数
    private List<AudioFrame> audioFrames = new ArrayList<>();

    //音频轨是否已添加到Muxer
    private boolean isAudioTrackAdded = false;

    //是否直通模式，也即不需要音频编解码仅写入视频即可，目前暂时用不到
    private boolean isOnlyBufferWrite = false;

    /**
     * Sum of all clip durations, the denominator of every progress step; updateProgress adds to
     * lastProgress a share of progressPercent in proportion to how far pts has moved since
     * lastPts.
     */
    private long totalDuration = 0;
    private float lastProgress = 0;
    private int progressPercent = 0;
    private long lastPts = 0;
    private ProgressTicker ticker;
    /**
     * Volatile because the ticker thread reads them while the splice thread changes them.
     */
    private volatile boolean isMuxstarted, isFinish, isTickerFinish;
    private boolean hasAudioTrack;
    private String outputPath;
    // The joined sound's volume (the editor's video volume); 1 keeps it as it is.
    private float volume = 1.0f;

    /**
     * The value is read on the splice thread during encoding, so set it before the thread is
     * started; only values below 1 change the samples.
     */
    public void setVolume(float volume) {
        this.volume = volume;
    }

    public SpliceThread(List<String> selectVideos, String outputPath, boolean isOnlyVideo) {
        // totalDuration is the sum of each clip's getDuration() multiplied by 1000, which puts it
        // on the microsecond scale of the presentation times it is compared with in
        // updateProgress.
        this.paths.addAll(selectVideos);
        this.outputPath = outputPath;
        this.params = VideoEditDataManager.getInstance().getAudioParams();
        for (String path : this.paths) {
            EditableVideoInfo editableVideoInfo = new EditableVideoInfo(path);
            totalDuration += (editableVideoInfo.getDuration() * 1000);
        }
        // Up to 30 progress points go to the audio phase, and muxVideoTracks later sets 20 for
        // video; the ticker adds its own 50 single steps.
        progressPercent = 30;

        task = new TaskMessage();

        ticker = new ProgressTicker();

    }

    @Override
    public void run() {
        try {
            // Any exception that is not a RuntimeException or an IOException caught inside splice
            // is not caught here.
            splice();
        } catch (RuntimeException ex) {
            // A codec or muxer error part way also ends in the failure message.
            ex.printStackTrace();
            TaskMessage failed = new TaskMessage();
            failed.setState(TaskMessage.STATE_FAILED);
            EventBusHelper.post(failed);
        }
    }

    private void splice() {
        //start the ticker
        new Thread(ticker).start();

        // The first post of the shared task message; later progress updates post this same object
        // again with a new value.
        EventBusHelper.post(task);

        try {
            muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            buildEncoderFormat();
            // The video track has to be added before the muxer is started, because MediaMuxer
            // takes no new tracks once it has started; the audio track is added later, just before
            // start, inside decodeAudioPaths.
            addVideoTrack();
        } catch (IOException ex) {
            ex.printStackTrace();
            // A message of its own, so the waiting export ends in its failure path.
            TaskMessage failed = new TaskMessage();
            failed.setState(TaskMessage.STATE_FAILED);
            EventBusHelper.post(failed);
            return;
        }


        // isMuxstarted stays false through audio decoding, so the ticker keeps taking its long,
        // duration-based steps until the video copy begins.
        isMuxstarted = false;
        isFinish = false;

        // The flag is false as declared, so audio is decoded and re-encoded and the muxer is
        // started inside decodeAudioPaths; only the other branch starts the muxer here.
        if (!isOnlyBufferWrite) {
            progressPercent = 30;
            decodeAudioPaths();
        } else {
            muxer.start();
        }

        isMuxstarted = true;
        muxVideoTracks();

        // Stopping the muxer comes only after both tracks are fully written.
        muxer.stop();
        muxer.release();

        VideoEditDataManager.getInstance().deleteTempFiles();
        boolean tickerDone;
        synchronized (this) {
            isFinish = true;
            tickerDone = isTickerFinish;
        }

        // Completion is posted by whichever finishes last, this thread or the ticker; each sets
        // its flag and reads the other's under one lock, so only the last one sees both set.
        // A message of its own: progress posts of task may still wait for delivery, and would
        // read as finished too.
        if (tickerDone) {
            TaskMessage finished = new TaskMessage();
            finished.setState(TaskMessage.STATE_FINISHED);
            finished.setOutputPath(outputPath);
            finished.setProgress(100);
            EventBusHelper.post(finished);
        }
    }

    /**
     * For the audio track it finds, it selects that track on the extractor, records the source
     * sample rate, and creates and starts a decoder configured from the track's own format;
     * hasAudioTrack stays false when the file has no audio track. An IOException is printed and
     * the method returns normally.
     */
    private void openAudioSource(String path) {
        try {
            extractor = new MediaExtractor();
            extractor.setDataSource(path);
            int trackCount = extractor.getTrackCount();
            for (int track = 0; track < trackCount; ++track) {
                MediaFormat format = extractor.getTrackFormat(track);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("audio/")) {
                    hasAudioTrack = true;

                    audioSampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    extractor.selectTrack(track);

                    audioTrectIndex = track;
                    if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                        int newSize = format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
                        // Keeps the largest size reported so far rather than the latest one, and
                        // 2048 bytes is used when no track reports any size.
                        maxInputSize = (newSize > maxInputSize) ? newSize : maxInputSize;
                    }

                    // Create a decoder for the given mime type
                    audioDecoder = MediaCodec.createDecoderByType(mime);
                    audioDecoder.configure(format, null, null, 0);
                    audioDecoder.start();

                    decoderInputBuffers = audioDecoder.getInputBuffers();
                    decoderOutputBuffers = audioDecoder.getOutputBuffers();
                }
            }

            // Ensure we have a max input size
            if (maxInputSize < 0) {
                maxInputSize = 1024 * 2;
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sets up AAC-LC at the sample rate, channel count and bit rate from params, with a fixed
     * 10240-byte input limit; the format is used again by startEncoder for every clip.
     */
    private void buildEncoderFormat() {
        final String MIME = "audio/mp4a-latm";
        final int PROFILE = MediaCodecInfo.CodecProfileLevel.AACObjectLC;
        final int audioMaxInputSize = 10240;

        audioEncoderFormat = MediaFormat.createAudioFormat(MIME, params.sampleRate, params.channelCount);
        audioEncoderFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, PROFILE);
        audioEncoderFormat.setInteger(MediaFormat.KEY_BIT_RATE, params.bitRate);
        audioEncoderFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, audioMaxInputSize);

        Log2.Logger.log("SpliceThread", "初始化mEncoderAudio");
        Log2.Logger.log("SpliceThread", "Mime = " + MIME);
        Log2.Logger.log("SpliceThread", "sampleRate = " + params.sampleRate);
        Log2.Logger.log("SpliceThread", "mChannelCount = " + params.channelCount);
        Log2.Logger.log("SpliceThread", "bitRate = " + params.bitRate);
        Log2.Logger.log("SpliceThread", "audioMaxInputSize = " + audioMaxInputSize);
    }

    /**
     * For each path in order: open a PCM cache file, start a fresh encoder and open the audio
     * source; decode into audioFrames, converting channel counts and, if the rates differ, also
     * writing PCM for resampling; or queue silence for a clip without sound. Then feed every frame
     * through the encoder into the muxer before the next path starts.
     */
    private void decodeAudioPaths() {
        long timeOutDecoder = 1000;
        long timeOutEncoder = 1000;

        File tempPCM = null;
        File tempReSample = null;

        //遍历所有的音频源
        for (String path : paths) {
            // Reset on every path, because openAudioSource only ever sets it to true.
            hasAudioTrack = false;
            // Only the first path sets both counters, so it writes with no offset; each later path
            // raises pathCount alone, and the first encoded sample of that path brings pathIndex
            // level again.
            if (pathIndex == 0 && pathCount == 0) {
                pathIndex++;
                pathCount++;
            } else {
                pathCount++;
            }

            //创建解码文件
            tempPCM = PathUtils.newCacheFile();
            tempReSample = PathUtils.newCacheFile();
            BufferedOutputStream stream = null;
            try {
                stream = new BufferedOutputStream(new FileOutputStream(tempPCM));
            } catch (Exception ex) {
                Log2.Logger.log("SpliceThread", "cacheFile create error:" + ex.toString());
            }
            //每段音频重新启动编码器
            startEncoder();

            //为当前Path初始化Extractor和Decoder
            openAudioSource(path);

            MediaCodec.BufferInfo info_decoder = new MediaCodec.BufferInfo();
            MediaCodec.BufferInfo info_encoder = new MediaCodec.BufferInfo();

            // mainChannelCount and bitWidth stay at 1 and 0 until the decoder reports its output
            // format; bitWidth 0 later falls back to audioBitWidth.
            if (hasAudioTrack) {
                int mainChannelCount = 1;
                int bitWidth = 0;
                boolean isComplete = false;
                while (!Thread.interrupted()) {
                    //从MediaExtractor获取ByteBuffer，对音频进行解码
                    //注意：Extractor可以同时选择Video Track和Audio Track
                    if (!isComplete) {
                        int inputBufIndexA = audioDecoder.dequeueInputBuffer(timeOutDecoder);
                        if (inputBufIndexA >= 0) {
                            ByteBuffer inBuf = decoderInputBuffers[inputBufIndexA];
                            inBuf.clear();
                            int sampleSize = extractor.readSampleData(inBuf, 0);
                            // A negative size means the extractor has no more samples, so an empty
                            // buffer carrying only the end-of-stream flag is queued.
                            if (sampleSize < 0) {
                                //标志此段已经输入完毕
                                audioDecoder.queueInputBuffer(inputBufIndexA, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                isComplete = true;
                            } else {
                                //送入解码器并前进到下一个采样
                                audioDecoder.queueInputBuffer(inputBufIndexA, 0, sampleSize, extractor.getSampleTime(), extractor.getSampleFlags());
                                extractor.advance();
                            }
                        }
                    }

                    //得到已解码后的PCM文件，使用OutputBuffer这种更底层的方法完成解码
                    int outputBufIndex = audioDecoder.dequeueOutputBuffer(info_decoder, timeOutDecoder);
                    switch (outputBufIndex) {
                        case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                            MediaFormat outFormat = audioDecoder.getOutputFormat();
                            // "bit-width" is an optional key, so when the decoder does not report
                            // it the value stays at 0.
                            if (outFormat.containsKey("bit-width")) {
                                bitWidth = outFormat.getInteger("bit-width");
                            }
                            if (outFormat.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
                                mainChannelCount = outFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                                int dstChannelCount = params.channelCount;
                            }
                            //原始声道
                            break;
                        case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                            decoderOutputBuffers = audioDecoder.getOutputBuffers();
                            break;
                        case MediaCodec.INFO_TRY_AGAIN_LATER:
                            break;
                        default:
                            //取得解码后的数据buffer
                            ByteBuffer outBuf = decoderOutputBuffers[outputBufIndex];

                            //编解码配置数据，直接释放
                            if ((info_decoder.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                                audioDecoder.releaseOutputBuffer(outputBufIndex, false);
                                break;
                            }

                            AudioFrame sampleBuffer = new AudioFrame();
                            //声道数与目标不同时转换声道
                            if (mainChannelCount != params.channelCount) {
                                byte[] buffer = new byte[info_decoder.size];
                                outBuf.get(buffer);
                                byte[] result = PcmChannelConverter.convertChannelsByMode(mainChannelCount, params.channelCount, audioBitWidth / 8, buffer);
                                sampleBuffer = new AudioFrame();
                                sampleBuffer.bufferInfo.set(info_decoder.offset, result.length, info_decoder.presentationTimeUs, info_decoder.flags);
                                sampleBuffer.buffer = ByteBuffer.wrap(result);
                                sampleBuffer.buffer.position(sampleBuffer.bufferInfo.offset);
                                sampleBuffer.buffer.limit(sampleBuffer.bufferInfo.offset + sampleBuffer.bufferInfo.size);
                                audioFrames.add(sampleBuffer);
                            } else {
                                sampleBuffer.bufferInfo.set(info_decoder.offset, info_decoder.size, info_decoder.presentationTimeUs, info_decoder.flags);
                                // The copy buffer is first sized offset plus size; if the decoder
                                // buffer holds more than that, put throws without moving any
                                // bytes, so the copy is made again into a buffer the size of the
                                // decoder buffer's whole capacity.
                                sampleBuffer.buffer = ByteBuffer.allocateDirect(info_decoder.offset + info_decoder.size);
                                try {
                                    sampleBuffer.buffer.put(outBuf);
                                } catch (Throwable ex) {
                                    freeDirectBuffer(sampleBuffer.buffer);
                                    sampleBuffer.buffer = ByteBuffer.allocateDirect(outBuf.capacity());
                                    sampleBuffer.buffer.put(outBuf);
                                }
                                sampleBuffer.buffer.position(sampleBuffer.bufferInfo.offset);
                                sampleBuffer.buffer.limit(sampleBuffer.bufferInfo.offset + sampleBuffer.bufferInfo.size);
                                audioFrames.add(sampleBuffer);
                            }

                            //Audio的原始采样率与目标采样率不同时，写入PCM文件以便重采样
                            //保存PCM到临时文件，之后会对之进行AAC编码
                            if (audioSampleRate != params.sampleRate) {
                                try {
                                    byte[] buffer = new byte[sampleBuffer.bufferInfo.size];
                                    sampleBuffer.buffer.get(buffer);
                                    // The position is put back after the copy so the frame still
                                    // reads from its start.
                                    sampleBuffer.buffer.position(sampleBuffer.bufferInfo.offset);
                                    stream.write(buffer);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            outBuf.clear();
                            audioDecoder.releaseOutputBuffer(outputBufIndex, false);

                    }

                    //判断此轨是否已经获取到完整音频采样
                    if (info_decoder.flags == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
                        try {
                            extractor.release();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        audioDecoder.stop();
                        audioDecoder.release();
                        audioDecoder = null;
                        extractor = null;

                        if (stream != null) {
                            try {
                                stream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // Leaves the decode loop with the extractor and decoder released and the
                        // PCM file closed, so the resampler reads a complete file.
                        break;
                    }
                }

                if (audioSampleRate != params.sampleRate) {
                    long resample = System.currentTimeMillis();
                    if (bitWidth == 0) {
                        bitWidth = audioBitWidth;
                    }
                    AudioControl ffmpegTool = new AudioControl();
                    // Passes the raw PCM file, the output file, the source and target rates, the
                    // bit width and the target channel count.
                    ffmpegTool.resample(tempPCM.getAbsolutePath(), tempReSample.getAbsolutePath(), audioSampleRate,
                            params.sampleRate, bitWidth, params.channelCount);
                    ffmpegTool.release();

                    flushSamples();

                    //将PCM转换好之后的重采样PCM进行AAC编码
                    int pcmLength = 0;
                    long readLength = 0;
                    long offsetTime = 0;
                    boolean isBufferEnd = false;
                    FileInputStream fileInputStream = null;

                    try {
                        fileInputStream = new FileInputStream(tempReSample);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        continue;
                    }

                    while (!isBufferEnd) {
                        //读取重采样后的PCM
                        byte[] buffer = new byte[4096];
                        try {
                            pcmLength = fileInputStream.read(buffer);
                        } catch (IOException e) {
                            e.printStackTrace();
                            pcmLength = 0;
                        }
                        if (pcmLength == -1) {
                            isBufferEnd = true;
                            buffer = null;
                        }
                        AudioFrame sampleBuffer = new AudioFrame();
                        // The final frame carries no data and only the end-of-stream flag, which
                        // in the encode loop below ends this clip's encoder.
                        if (isBufferEnd) {
                            sampleBuffer.buffer = ByteBuffer.allocateDirect(0);
                            sampleBuffer.bufferInfo.set(0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        } else {
                            //进行统一的MediaCodec.BufferInfo更新
                            sampleBuffer.buffer = ByteBuffer.allocateDirect(4096);
                            sampleBuffer.buffer.put(buffer, 0, pcmLength);
                            sampleBuffer.buffer.position(0);
                            sampleBuffer.buffer.limit(pcmLength);
                            sampleBuffer.bufferInfo.set(0, pcmLength, offsetTime, 0);
                            readLength += pcmLength;
                        }
                        // Gives the timestamp of the next chunk from the bytes read so far; at
                        // 44100 Hz stereo, one full 4096-byte chunk is 4096 * 1000000 / (44100 * 2
                        // * 2) = 23219 µs, and the first chunk gets 0.
                        offsetTime = readLength * (1000 * 1000) / (params.sampleRate * (audioBitWidth / 8) * params.channelCount);
                        audioFrames.add(sampleBuffer);
                    }

                }

            } else {
                //插入空音频
                appendSilence(path);
            }

            // Moves one queued frame into the encoder per pass, then drains one encoder output,
            // repeating until the encoder returns end-of-stream.
            while (!Thread.interrupted()) {

                if (audioFrames.size() > 0) {
                    int inputBufIndex_encoder = audioEncoder.dequeueInputBuffer(timeOutEncoder);
                    if (inputBufIndex_encoder >= 0) {
                        ByteBuffer inBuffer = encoderInputBuffers[inputBufIndex_encoder];
                        AudioFrame sampleBuffer = audioFrames.get(0);
                        // Position and limit are then set to the frame's offset and size, so the
                        // encoder reads exactly the frame's bytes.
                        inBuffer.put(sampleBuffer.buffer);
                        //数据滞留区可用缓存大小
                        inBuffer.position(sampleBuffer.bufferInfo.offset);
                        inBuffer.limit(sampleBuffer.bufferInfo.offset + sampleBuffer.bufferInfo.size);
                        if (volume < 1.0f) {
                            // The scaling runs on a little-endian 16-bit view of a duplicate, so
                            // the input buffer keeps its own position and limit; with volume 0.5 a
                            // sample of 1000 becomes 500.
                            ShortBuffer samples = inBuffer.duplicate().order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
                            for (int i = 0; i < samples.limit(); i++) {
                                samples.put(i, (short) (samples.get(i) * volume));
                            }
                        }

                        audioEncoder.queueInputBuffer(inputBufIndex_encoder, sampleBuffer.bufferInfo.offset, sampleBuffer.bufferInfo.size,
                                sampleBuffer.bufferInfo.presentationTimeUs, sampleBuffer.bufferInfo.flags);
                        if (audioFrames.get(0).buffer != null) {
                            freeDirectBuffer(audioFrames.get(0).buffer);
                        }
                        audioFrames.remove(0);

                    }
                }

                //进行音频的编码操作，得到编码后的数据
                int outputBufIndex_encoder = audioEncoder.dequeueOutputBuffer(info_encoder, timeOutEncoder);
                switch (outputBufIndex_encoder) {
                    case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                        // Only the first encoder's format becomes the audio track; the encoders
                        // made for later clips report a format too, but by then the muxer has
                        // started and no track can be added.
                        if (!isAudioTrackAdded) {
                            isAudioTrackAdded = true;
                            MediaFormat newFormat = audioEncoder.getOutputFormat();
                            audioTrackIndex = muxer.addTrack(newFormat);
                            muxer.start();
                        }

                        break;
                    case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                        encoderOutputBuffers = audioEncoder.getOutputBuffers();
                        break;
                    case MediaCodec.INFO_TRY_AGAIN_LATER:
                        break;
                    default:
                        // Any output with presentation time 0 is released without being written,
                        // which includes the output for a clip's first input chunk, whose
                        // timestamp is 0.
                        if (info_encoder.presentationTimeUs == 0) {
                            audioEncoder.releaseOutputBuffer(outputBufIndex_encoder, false);
                        } else {
                            ByteBuffer mOutBuffer = encoderOutputBuffers[outputBufIndex_encoder];

                            if (info_encoder.size > 0) {
                                // On the first written sample of each later clip, the offset jumps
                                // to the last timestamp written, so the new clip continues the
                                // audio track.
                                if (pathIndex < pathCount) {
                                    ptsOffsetUS = lastPrevPtsUs;
                                    pathIndex++;
                                }
                                info_encoder.presentationTimeUs = ptsOffsetUS + info_encoder.presentationTimeUs;

                                mOutBuffer.position(info_encoder.offset);
                                mOutBuffer.limit(info_encoder.offset + info_encoder.size);

                                // Only timestamps strictly after the last one written go to the
                                // muxer, so the audio track's timestamps always rise; any other
                                // samples are dropped.
                                if (info_encoder.presentationTimeUs > lastPrevPtsUs ||
                                        (lastPrevPtsUs == 0 && info_encoder.presentationTimeUs == 0)) {
                                    lastPrevPtsUs = info_encoder.presentationTimeUs;
                                    updateProgress(lastPrevPtsUs);
                                    //把编码后的数据给Muxer，生成音轨
                                    muxer.writeSampleData(audioTrackIndex, mOutBuffer, info_encoder);
                                }

                            }
                            mOutBuffer.clear();
                            audioEncoder.releaseOutputBuffer(outputBufIndex_encoder, false);
                        }

                }

                //编码结束后释放缓存、停止编码器并删除临时文件
                if (info_encoder.flags == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
                    flushSamples();
                    audioEncoder.stop();
                    audioEncoder.release();
                    audioEncoder = null;
                    encoderInputBuffers = null;
                    encoderOutputBuffers = null;
                    tempPCM.delete();
                    tempReSample.delete();
                    break;
                }

            }

        }
    }

    /**
     * Copies each clip's compressed video samples into the video track without decoding them,
     * shifting each clip by the summed durations of the clips before it.
     */
    private void muxVideoTracks() {
        // lastPts goes back to 0 because video timestamps start again from the beginning of the
        // output, and otherwise the first progress step would be negative.
        lastPts = 0;
        if (!isOnlyBufferWrite) {
            progressPercent = 20;
        } else {
            progressPercent = 100;
        }
        pathIndex = pathCount = 0;
        maxInputSize = -1;
        ptsOffsetUS = lastPrevPtsUs = 0;

        Log2.Logger.log("SpliceThread", "开始视频拼接工作");

        for (String path : paths) {
            if (pathIndex == 0 && pathCount == 0) {
                pathIndex++;
                pathCount++;
            } else {
                pathCount++;
            }

            Log2.Logger.log("SpliceThread", "选取视频path=" + path);

            // Captured before openVideoSource overwrites durationUs, so this is the previous
            // clip's video length, or 0 for the first clip.
            long prevDurationUs = durationUs;
            openVideoSource(path);

            // Sized from the largest max-input size seen so far, since readSampleData needs a
            // buffer that can hold a whole sample.
            ByteBuffer inputBuffer = ByteBuffer.allocateDirect(maxInputSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

            do {
                info.offset = 0;
                info.size = extractor.readSampleData(inputBuffer, 0);

                // The offset is moved past the previous clip's whole duration once, on the first
                // sample of each new path.
                if (pathIndex < pathCount) {
                    // With clips of 5,000,000 and 3,000,000 µs, the second clip's samples are
                    // shifted by 5,000,000 and a third clip's by 8,000,000.
                    ptsOffsetUS += prevDurationUs;
                    pathIndex++;
                }
                // At the end of a clip readSampleData returns a negative value, and the sample is
                // still written, as a zero-length sample.
                if (info.size < 0) {
                    info.size = 0;
                }
                info.presentationTimeUs = ptsOffsetUS + extractor.getSampleTime();
                //用于多视频对齐时
                if (extractor.getSampleTime() < 0) {
                    // At the end of the clip the extractor reports a negative sample time, so the
                    // zero-length sample is placed at offset plus this clip's duration.
                    info.presentationTimeUs = ptsOffsetUS + durationUs;
                }
                lastPrevPtsUs = info.presentationTimeUs;
                updateProgress(lastPrevPtsUs);
                info.flags = extractor.getSampleFlags();
                muxer.writeSampleData(videoTrackIndex, inputBuffer, info);
            } while (extractor.advance());
            try {
                extractor.release();
            } catch (Exception ex) {
                ex.printStackTrace();
                Log2.Logger.log("SpliceThread", "Extractor释放失败：" + ex.getMessage());
            }
            freeDirectBuffer(inputBuffer);
            extractor = null;
            Log2.Logger.log("SpliceThread", pathCount + "视频轨道写入完成");
        }
    }

    /**
     * Builds the encoder from the shared format and caches its buffer arrays; an IOException is
     * only printed.
     */
    private void startEncoder() {
        try {
            audioEncoder = MediaCodec.createEncoderByType(audioEncoderFormat.getString(MediaFormat.KEY_MIME));
            audioEncoder.configure(audioEncoderFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            audioEncoder.start();
            Log2.Logger.log("SpliceThread", "mEncoderAudio:start");
            encoderInputBuffers = audioEncoder.getInputBuffers();
            encoderOutputBuffers = audioEncoder.getOutputBuffers();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    private void updateProgress(long pts) {
        // Example: with totalDuration 10,000,000 µs and progressPercent 30, a step from pts 0 to
        // 1,000,000 adds 3 points. Any result outside 0 up to but not including 100 is stored as
        // 99, so only the completion message reports 100.
        float progress = (float) (pts - lastPts) / totalDuration * progressPercent + this.lastProgress;
        if (progress < 100 && progress >= 0) {
            lastProgress = progress;
        } else {
            lastProgress = 99;
        }
        task.setProgress(lastProgress);
        EventBusHelper.post(task);
        lastPts = pts;
    }

    /**
     * Queues zero-valued PCM frames that match the clip's length, followed by an end-of-stream
     * frame, so a clip without sound still takes its share of time in the audio track.
     */
    private void appendSilence(String path) {
        flushSamples();

        EditableVideoInfo editableVideoInfo = new EditableVideoInfo(path);
        long duration = editableVideoInfo.getDuration() * 1000;

        long timeUS = 0;
        long pcmLength = 0;
        long writtenLength = 0;
        AudioFrame sampleBuffer = null;

        //按时长计算所需的静音PCM字节数
        pcmLength = duration * (params.sampleRate * (audioBitWidth / 8) * params.channelCount) / (1000 * 1000);

        int pcmCount = (int) (pcmLength / 4096);
        int leftLength = (int) pcmLength % 4096;

        byte[] pcmBuffer = new byte[4096];
        Arrays.fill(pcmBuffer, (byte) 0);
        for (int i = 0; i < pcmCount; i++) {
            sampleBuffer = new AudioFrame();
            sampleBuffer.buffer = ByteBuffer.allocateDirect(4096);
            sampleBuffer.buffer.put(pcmBuffer, 0, 4096);
            sampleBuffer.buffer.position(0);
            sampleBuffer.buffer.limit(4096);
            // Each frame's timestamp comes from the bytes queued before it, as in the resampled
            // path, so the first frame is at 0.
            sampleBuffer.bufferInfo.set(0, 4096, timeUS, 0);
            writtenLength += 4096;
            timeUS = writtenLength * (1000 * 1000) / (params.sampleRate * (audioBitWidth / 8) * params.channelCount);
            audioFrames.add(sampleBuffer);
        }

        // The remainder frame is queued even when it is 0 bytes long, and it takes the timestamp
        // that follows the last full frame.
        byte[] leftPCMBuffer = new byte[leftLength];
        sampleBuffer = new AudioFrame();
        sampleBuffer.buffer = ByteBuffer.allocateDirect(leftLength);
        sampleBuffer.buffer.put(leftPCMBuffer, 0, leftLength);
        sampleBuffer.buffer.position(0);
        sampleBuffer.buffer.limit(leftLength);
        sampleBuffer.bufferInfo.set(0, leftLength, timeUS, 0);
        audioFrames.add(sampleBuffer);

        sampleBuffer = new AudioFrame();
        sampleBuffer.buffer = ByteBuffer.allocateDirect(0);
        sampleBuffer.bufferInfo.set(0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        audioFrames.add(sampleBuffer);
        leftPCMBuffer = null;
        pcmBuffer = null;
    }

    /**
     * Selects the clip's video track, records its duration and grows maxInputSize; if
     * setDataSource fails, the error is printed and the track lookup still runs on the new
     * extractor.
     */
    private void openVideoSource(String path) {

        try {
            extractor = new MediaExtractor();
            extractor.setDataSource(path);
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        int trackCount = extractor.getTrackCount();
        for (int track = 0; track < trackCount; ++track) {
            MediaFormat format = extractor.getTrackFormat(track);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("video/")) {
                extractor.selectTrack(track);
                videoTrectIndex = track;
                if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                    int newSize = format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
                    maxInputSize = (newSize > maxInputSize) ? newSize : maxInputSize;
                }
                durationUs = format.getLong(MediaFormat.KEY_DURATION);
            }

        }
        if (maxInputSize < 0) {
            maxInputSize = 1024 * 2;
        }
    }

    /**
     * Frees every queued frame's buffer and empties the list; called before a clip's resampled or
     * silent frames are queued, and again when a clip's encoding ends.
     */
    private void flushSamples() {
        for (AudioFrame sampleBuffer : audioFrames) {
            if (sampleBuffer.buffer != null) {
                freeDirectBuffer(sampleBuffer.buffer);
            }
        }
        audioFrames.clear();
    }

    /**
     * Only the first clip's video format defines the output video track, and every later clip's
     * samples are written into it; the rotation from params is set as the orientation hint.
     */
    private void addVideoTrack() {
        try {
            extractor = new MediaExtractor();
            extractor.setDataSource(paths.get(0));
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        int trackCount = extractor.getTrackCount();
        Log2.Logger.log("SpliceThread", "初始化Muxer");
        for (int track = 0; track < trackCount; ++track) {
            MediaFormat format = extractor.getTrackFormat(track);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("video/")) {
                videoTrackIndex = muxer.addTrack(format);
                muxer.setOrientationHint(params.videoDegree);
                Log2.Logger.log("SpliceThread", "添加视频轨道");
            }
        }

    }

    /**
     * Looks up java.nio.NioUtils.freeDirectBuffer by reflection to free the buffer's native memory
     * at once; any failure is printed and ignored, and the buffer is then left to the garbage
     * collector.
     */
    private void freeDirectBuffer(ByteBuffer buffer) {
        try {
            Method freeDirectBufferMethod = Class.forName("java.nio.NioUtils").getMethod("freeDirectBuffer", ByteBuffer.class);
            freeDirectBufferMethod.invoke(null, buffer);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    //按总时长分50步推进进度，拼接结束后发送完成消息
    private class ProgressTicker implements Runnable {

        @Override
        public void run() {

            isTickerFinish = false;
            // totalDuration is in microseconds, so dividing by 50 * 1000 gives a step in
            // milliseconds; 10,000,000 µs gives 200 ms steps and 10 s over 50 steps. After the
            // muxer starts, the steps shrink to 50 ms.
            long diff = totalDuration / (50 * 1000);
            for (int i = 0; i < 50; i++) {
                try {
                    if (!isMuxstarted) {
                        Thread.sleep(diff);
                    } else {
                        Thread.sleep(50);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // Each step adds 1 point on top of the progress from updateProgress, capped at 99,
                // so only the completion message ever reports 100.
                lastProgress += 1;
                if (lastProgress > 99) {
                    lastProgress = 99;
                }
                task.setProgress(lastProgress);
                EventBusHelper.post(task);
            }

            boolean spliceDone;
            synchronized (SpliceThread.this) {
                isTickerFinish = true;
                spliceDone = isFinish;
            }
            if (spliceDone) {
                TaskMessage task1 = new TaskMessage();
                task1.setState(TaskMessage.STATE_FINISHED);
                task1.setOutputPath(outputPath);
                task1.setProgress(100);
                EventBusHelper.post(task1);
            }
        }
    }

}
