/*
 * Builds a sound track for a video from part of an audio file and then combines the two.
 * setVolume, when the volume is above 0.05, starts a background cut: prepareCut measures the file,
 * decodeToPcm decodes its first audio track into a growing PCM buffer, and cutTo writes the chosen
 * start-to-end range repeatedly until durationMs is filled, converting channels, bit width and
 * volume and resampling when needed. export supplies the video path; whichever of export and the
 * cut comes second starts a MuxTask, coordinated through sourcePath, decodeDone and muxStarted
 * under the object's lock. When no cut was started, or the cut failed, the video file is only
 * renamed to its output path.
 */
package com.prirorix.imoviemaker.tools.audio;

import android.content.Context;
import android.content.Intent;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import com.video.master.splice.audio.AudioControl;
import com.video.master.splice.audio.PcmChannelConverter;
import com.prirorix.imoviemaker.application.AppStorage;
import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.subscribe.manager.SubscribeOppManager;
import com.prirorix.imoviemaker.utils.Log2;
import com.prirorix.imoviemaker.utils.PathUtils;
import com.prirorix.imoviemaker.utils.file.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AudioFactory {
    /**
     * All temporary files live under fixed names in this static directory, shared by every
     * instance; the cut writes clipAudioTempFile, then resamples or renames it into clipAudioFile,
     * which MuxTask reads.
     */
    public static final String TEMP_DIR = AppStorage.ROOT_DIR + File.separator + "audioTemp/";
    private static final String clipAudioFile = TEMP_DIR + "clip_audio_file.wav";
    private static final String clipAudioTempFile = TEMP_DIR + "clip_audio_file_temp.wav";
    private static final String finalAudioFile = TEMP_DIR + "final_audio_file.wav";

    // ~ Instance fields. ///////////////

    private File inputFile = null;

    /**
     * Decoded 16-bit PCM bytes; decodeToPcm starts it at 1 MiB and replaces it with a larger copy
     * when full, and cutTo reads it by byte position.
     */
    private ByteBuffer pcmBuffer;
    private ShortBuffer pcmShorts;
    /**
     * Input file size in bytes, cast to int; decodeToPcm divides the bytes fed to the decoder by
     * it to judge how far through the file it is.
     */
    private int fileLength;
    private int sampleCount;
    private int channelCount;
    private int bitrate;
    private int sampleRate;
    /**
     * Starts at 16, is replaced by the track's "bit-width" value when the format has one, may be
     * halved by the duration check in decodeToPcm, and is set to targetBitWidth once cutTo has
     * written the clip.
     */
    private int bitWidth = 16;

    private String sourcePath;
    private List<String> inputPaths = new ArrayList<String>();

    // fraction of the input file to decode
    private float cutRatio;

    /**
     * Length in milliseconds that cutTo fills by repeating the chosen range.
     */
    private int durationMs;

    private float startSec;

    /**
     * prepareCut lowers endSec to the file's length when it asks for more.
     */
    private float endSec;

    private Context context;

    private int targetSampleRate;

    private int targetChannels;

    private int targetBitWidth;

    /**
     * Set by setVolume; when off the clip keeps the decoded sample rate, and the value is also
     * passed on to VideoMuxer.mux.
     */
    private boolean resampleEnabled = true;

    /**
     * Set to true only by setVolume as it starts a cut; a failed cut sets it back to false, and
     * while false export and MuxTask just rename the video.
     */
    private boolean useMuxer = false;

    private FactoryListener listener;

    private float volume = 1.0f;

    /**
     * MuxTask runs on this two-thread pool with an unbounded queue, while CutTask runs on
     * AsyncTask.THREAD_POOL_EXECUTOR.
     */
    LinkedBlockingQueue taskQueue = new LinkedBlockingQueue();

    ExecutorService executor = new ThreadPoolExecutor(2, 2,
            0L, TimeUnit.MILLISECONDS,
            taskQueue);

    /**
     * Read and set only under this object's lock, so at most one MuxTask is started per instance.
     */
    private boolean muxStarted;

    /**
     * Set by cutTo when the cut finishes before export has supplied a path, telling export to
     * start muxing itself.
     */
    private boolean decodeDone;

    /**
     * Only stores the settings and creates TEMP_DIR; nothing is decoded until setVolume. duration
     * is in milliseconds, startSecond and endSecond in seconds, and the application context is
     * kept rather than the one passed in.
     */
    public AudioFactory(Context context, String inFilepaths,
                        float startSecond, float endSecond, int duration,
                        int targetSampleRate, int targetChannels, int targetBitWidth) {
        durationMs = duration;
        startSec = startSecond;
        endSec = endSecond;
        this.context = context.getApplicationContext();
        this.targetSampleRate = targetSampleRate;
        this.targetChannels = targetChannels;
        this.targetBitWidth = targetBitWidth;

        // prepareCut reads element 0, so the cut needs a non-null path here.
        if (inFilepaths != null) {
            inputPaths.add(inFilepaths);
        }

        // the results of these checks are not used
        for (String filepath : inputPaths) {
            final File file = new File(filepath);
            file.exists();
            String[] splits = file.getName().toLowerCase().split("\\.");
            Arrays.asList(getSupportedExtensions()).contains(splits[splits.length - 1]);
        }

        PathUtils.makeDirs(TEMP_DIR);

    }

    /**
     * Sets how much of the file to decode before cutting: with a 200,000 ms file and endSec 50,
     * cutRatio is 50000 / 200000 + 0.02 = 0.27, so decoding stops after about 27% of the file's
     * bytes; with endSec 250 the ratio is 1 and endSec becomes 200; a duration of 0 from a failed
     * probe decodes the whole file.
     */
    private void prepareCut() {
        int duration = getAudioDuration(inputPaths.get(0));
        if (duration > 0 && endSec * 1000 > duration) {
            cutRatio = 1.0f;
            endSec = duration / 1000.0f;
        } else if (duration == 0) {
            cutRatio = 1.0f;
        } else {
            cutRatio = endSec * 1000 / duration + 0.02f;
        }
        try {
            // looping is true, so the range repeats until durationMs is filled.
            cutTo(inputPaths.get(0), startSec, endSec, true);
        } catch (IOException | InvalidInputException e) {
            e.printStackTrace();
            // The video keeps its own sound, as when the muxer rejects its format: export moves
            // it on, or MuxTask does if export is already waiting.
            synchronized (this) {
                useMuxer = false;
                if (sourcePath != null && !muxStarted) {
                    muxStarted = true;
                    new MuxTask().executeOnExecutor(executor);
                }
            }
        }

    }

    private static String[] getSupportedExtensions() {
        return new String[]{"mp3", "wav", "3gpp", "3gp", "amr", "aac", "m4a", "ogg"};
    }

    public void startCutTask() {
        new CutTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Prepares a MediaPlayer only to read the length in milliseconds; an IOException gives 0,
     * which prepareCut treats as an unknown length.
     */
    public int getAudioDuration(String path) {
        MediaPlayer mediaPlayer = new MediaPlayer();

        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            int duration = mediaPlayer.getDuration();
            mediaPlayer.release();
            return duration;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return 0;
    }

    // ~ Methods. ///////////////////////

    private class InvalidInputException extends Exception {
        InvalidInputException(String message) {
            super(message);
        }
    }

    /**
     * Feeds the first audio track through a MediaCodec decoder and collects its output in
     * pcmBuffer, stopping at end of stream, at the expected sample count, once cutRatio of the
     * file's bytes has been fed, or when the buffer cannot grow.
     */
    private void decodeToPcm(File inFile) throws IOException,
            InvalidInputException {
        MediaExtractor extractor = new MediaExtractor();
        inputFile = inFile;

        fileLength = (int) inputFile.length();
        extractor.setDataSource(this.inputFile.getPath());
        int numTracks = extractor.getTrackCount();
        // find and select the first audio track present in the file.
        int trackIndex;
        MediaFormat format = null;
        // Picks the first track whose MIME type starts with "audio/"; when none matches, the loop
        // ends with trackIndex equal to numTracks and an InvalidInputException is thrown.
        for (trackIndex = 0; trackIndex < numTracks; ++trackIndex) {
            format = extractor.getTrackFormat(trackIndex);
            if (format.getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                extractor.selectTrack(trackIndex);
                break;
            }
        }
        if (trackIndex == numTracks) {
            throw new InvalidInputException("No audio track found in "
                    + inputFile);
        }
        channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);

        // "bit-width" is optional in the format; without it the previous bitWidth stays.
        if (format.containsKey("bit-width")) {
            bitWidth = format.getInteger("bit-width");
        }

        // expected number of samples
        int samplesLeft = (int) ((format.getLong(MediaFormat.KEY_DURATION) / 1000000.f)
                * sampleRate + 0.5f);

        // create decoder for the given format
        MediaCodec codec = MediaCodec.createDecoderByType(format
                .getString(MediaFormat.KEY_MIME));
        codec.configure(format, null, null, 0);
        codec.start();

        ByteBuffer[] codecInputBuffers = codec.getInputBuffers();
        ByteBuffer[] codecOutputBuffers = codec.getOutputBuffers();

        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean allInputExtracted = false;
        boolean allInputDecoded = false;
        boolean isFirst = true;
        int i;
        byte bs[] = null;
        // Starting capacity is 1 MiB; the block in the output step grows it.
        pcmBuffer = ByteBuffer.allocate(1048576);

        int preSize = 0;
        int totalSize = 0;
        int aacTotalSize = 0;
        while (!allInputDecoded) {
            // feed the decoder with more input, if available
            i = codec.dequeueInputBuffer(1000);
            if (!allInputExtracted && i >= 0) {
                ByteBuffer buf = codecInputBuffers[i];
                buf.clear();
                int sampleSize = extractor.readSampleData(
                        codecInputBuffers[i], 0);
                // A first AAC sample of exactly 2 bytes is not queued to the decoder but still
                // counts toward the bytes fed.
                if (isFirst
                        && format.getString(MediaFormat.KEY_MIME).equals(
                        MediaFormat.MIMETYPE_AUDIO_AAC)
                        && sampleSize == 2) {
                    extractor.advance();
                    aacTotalSize += sampleSize;
                } else if (sampleSize < 0) {
                    // A negative size means the extractor has no more samples, so an empty
                    // end-of-stream buffer is queued.
                    codec.queueInputBuffer(i, 0, 0, -1,
                            MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    allInputExtracted = true;
                } else {
                    long presentationTimeUs = extractor.getSampleTime();
                    codec.queueInputBuffer(i, 0, sampleSize,
                            presentationTimeUs, 0);
                    extractor.advance();
                    aacTotalSize += sampleSize;
                    // Early stop for the cut: with fileLength 4,000,000 and cutRatio 0.27 this
                    // returns once more than 1,080,000 bytes have been fed, repeating the
                    // bit-width check described below. It returns before the setup at the end of
                    // the method; cutTo sets pcmBuffer's position itself before reading.
                    if (((float) aacTotalSize) / fileLength > cutRatio) {
                        extractor.release();
                        codec.stop();
                        codec.release();
                        float targetDuration = (endSec - startSec) * 1000.f * 1000.f;
                        float originDuration = (sampleRate * (bitWidth / 8.0f) * channelCount);
                        originDuration = (totalSize * 1000l * 1000l) / originDuration;
                        if (targetDuration / originDuration > 1.5f) {
                            this.bitWidth = this.bitWidth / 2;
                        }
                        return;
                    }
                }
                isFirst = false;
            }

            // read PCM audio frames from the decoder output
            i = codec.dequeueOutputBuffer(info, 1000);
            if (i >= 0 && info.size > 0) {
                // bs is reused and only reallocated when an output buffer is larger than any seen
                // so far.
                if (preSize < info.size) {
                    bs = new byte[info.size];
                    preSize = info.size;
                }
                codecOutputBuffers[i].get(bs, 0, info.size);
                codecOutputBuffers[i].clear();

                // Grows by projecting the final size from the share of the file fed so far, plus
                // 20%: at position 2,000,000 with 1,000,000 of 4,000,000 bytes fed, the new
                // capacity is 2,000,000 × 4 × 1.2 = 9,600,000. If that leaves less than 5 MiB plus
                // this output as headroom, the capacity is set to exactly that.
                if (pcmBuffer.remaining() < info.size) {
                    int currentPosition = pcmBuffer.position();
                    int newCapacity = 0;
                    double ratio = 1.2;
                    double denominator = fileLength * 1.0 / aacTotalSize;
                    newCapacity = (int) (currentPosition * (denominator) * ratio);
                    if (newCapacity - currentPosition < info.size + 5 * 1024 * 1024) {
                        newCapacity = currentPosition + 5 * 1024 * 1024 + info.size;
                    }
                    ByteBuffer newBuffer = null;
                    int i1 = 10;
                    // Each OutOfMemoryError retries the same size, up to 10 tries; if all fail, i1
                    // is 0 and the decode loop ends with the data collected so far.
                    while (i1 > 0) {
                        try {
                            newBuffer = ByteBuffer.allocate(newCapacity);
                            break;
                        } catch (OutOfMemoryError e) {
                            i1--;
                        }
                    }
                    // allocation failed: stop decoding and keep what we have
                    if (i1 == 0) {
                        break;
                    }

                    // rewind moves the position to 0 but keeps the limit at the old capacity, so
                    // put copies the whole old buffer; the position is then restored to the end of
                    // the data.
                    pcmBuffer.rewind();
                    newBuffer.put(pcmBuffer);
                    pcmBuffer = newBuffer;
                    pcmBuffer.position(currentPosition);
                }

                totalSize += info.size;
                pcmBuffer.put(bs, 0, info.size);
                codec.releaseOutputBuffer(i, false);
            } else if (i == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                // With this buffer-array API the output array must be fetched again when the codec
                // reports that its buffers changed.
                codecOutputBuffers = codec.getOutputBuffers();
            }

            // The end-of-stream flag comes back on the last output buffer and ends the loop after
            // that buffer is stored.
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                allInputDecoded = true;
            }
            // Stops once the expected sample count is reached, counting 2 bytes per sample per
            // channel: 10 s of stereo at 44,100 Hz is 441,000 samples, or 1,764,000 bytes.
            if (pcmBuffer.position() / (2 * channelCount) >= samplesLeft) {
                break;
            }

        }

        // sampleCount counts frames of all channels at 2 bytes per sample.
        sampleCount = pcmBuffer.position() / (2 * channelCount);
        pcmBuffer.rewind();
        pcmBuffer.order(ByteOrder.LITTLE_ENDIAN);
        pcmShorts = pcmBuffer.asShortBuffer();
        // Average bitrate in kbit/s: 4,000,000 bytes decoded into 4,410,000 frames at 44,100 Hz
        // (100 s) gives 4,000,000 × 8 × 0.01 / 1000 = 320.
        bitrate = (int) ((float) fileLength * 8 * (sampleRate / (float) sampleCount) / 1000);
        // Compares the requested range with the decoded length: 44,100 Hz × 2 bytes × 2 channels
        // is 176,400 bytes per second, so 1,764,000 decoded bytes are 10,000,000 µs. A 20 s range
        // gives a ratio of 2, above 1.5, so bitWidth is halved from 16 to 8.
        float targetDuration = (endSec - startSec) * 1000.f * 1000.f;
        float originDuration = (sampleRate * (bitWidth / 8.0f) * channelCount);
        originDuration = (totalSize * 1000l * 1000l) / originDuration;
        if (targetDuration / originDuration > 1.5f) {
            this.bitWidth = this.bitWidth / 2;
        }

        extractor.release();
        codec.stop();
        codec.release();
        pcmShorts.rewind();
    }

    /**
     * On KitKat and later asks the media scanner to index the file and ignores the result; earlier
     * versions broadcast ACTION_MEDIA_MOUNTED for the media directory instead.
     */
    private void scanMedia(String outPath) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            MediaScannerConnection.scanFile(context, new String[]{outPath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                }
            });

        } else {
            try {
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                        Uri.parse("file://" + PathUtils.MEDIA_DIR)));
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

    }

    /**
     * Decodes the file, then writes the range from startSec to endSec into clipAudioTempFile in
     * chunks of a tenth of a second, converting each chunk; with looping the range is written
     * again and again until durationMs is covered.
     */
    private void cutTo(String inPath, float startSec, float endSec,
                       boolean looping) throws IOException, InvalidInputException {
        decodeToPcm(new File(inPath));
        File tmp = new File(clipAudioTempFile);
        FileOutputStream fos = new FileOutputStream(tmp);
        // Each chunk holds 1/frameSize of a second, so every full chunk adds 1000 / 10 = 100 ms to
        // totalPosition.
        final int frameSize = 10;
        // Start in frames: startSec 2.5 at 44,100 Hz is 110,250 frames, which the loop turns into
        // byte offset 110,250 × 2 × 2 = 441,000 for stereo.
        int startPos = (int) (sampleRate * startSec);
        float durationSec = endSec - startSec;
        boolean breakLoop = false;
        int totalPosition = 0;
        while (durationMs > totalPosition) {
            int sampleLength = (int) (sampleRate * durationSec);
            int startPosition = startPos * 2 * channelCount;
            // For stereo at 44,100 Hz a chunk is 2 × 4410 × 2 = 17,640 bytes; sampleRate /
            // frameSize is integer division.
            byte[] pcmChunk = new byte[channelCount * (sampleRate / frameSize)
                    * 2];// 1/10 seconds
            // The start offset is clamped into the buffer, so a start past the limit leaves
            // nothing to read and the chunks are filled with zeros.
            if (startPosition < 0) {
                pcmBuffer.position(0);
            } else if (startPosition > pcmBuffer.limit()) {
                pcmBuffer.position(pcmBuffer.limit());
            } else {
                pcmBuffer.position(startPosition);
            }
            byte[] rawPcm;
            int pcmLeft = sampleLength * channelCount * 2;
            while (pcmLeft >= pcmChunk.length) {
                // Near the end of the buffer the chunk is zeroed from the remaining length on and
                // the rest is copied to its front, padding the clip with silence.
                if (pcmBuffer.remaining() < pcmChunk.length) {
                    for (int i = pcmBuffer.remaining(); i < pcmChunk.length; i++)
                        pcmChunk[i] = 0;
                    pcmBuffer.get(pcmChunk, 0, pcmBuffer.remaining());
                } else {
                    pcmBuffer.get(pcmChunk);
                }
                rawPcm = pcmChunk;
                // convert channel count
                if (channelCount != targetChannels) {
                    rawPcm = PcmChannelConverter.convertChannelsByMode(channelCount, targetChannels,
                            bitWidth / 8, rawPcm);
                }

                if (bitWidth != targetBitWidth) {
                    rawPcm = PcmChannelConverter.convertChannels(bitWidth / 8,
                            targetBitWidth / 8, rawPcm);
                }

                // Scales 16-bit little-endian samples only when volume is below 1.0: sample 1000
                // at volume 0.5 becomes 500; a volume above 1.0 leaves the samples unchanged.
                if (volume < 1.0f) {
                    for (int i = 0; i < rawPcm.length; i += 2) {
                        short sample = 0;
                        sample |= rawPcm[i + 0] & 0xff; // least significant byte first
                        sample |= rawPcm[i + 1] << 8;
                        short ns = (short) (sample * volume);
                        rawPcm[i + 0] = (byte) (ns);
                        rawPcm[i + 1] = (byte) (ns >> 8);
                    }
                }

                fos.write(rawPcm);
                pcmLeft -= pcmChunk.length;
                // The inner loop ends once totalPosition passes durationMs, so the output can run
                // up to one chunk past it: with durationMs 1000 the eleventh chunk brings it to
                // 1100 and ends the cut.
                totalPosition += 1000 / frameSize;
                if (durationMs < totalPosition) {
                    breakLoop = true;
                    break;
                }
            }
            if (breakLoop) {
                break;
            }
            // A remainder shorter than a chunk goes through the same steps in the reused pcmChunk
            // and only its share is written: 8,820 bytes left of a 17,640-byte stereo chunk
            // converted to 8,820 mono bytes writes 4,410.
            if (pcmLeft > 0) {
                if (pcmBuffer.remaining() < pcmLeft) {
                    for (int i = pcmBuffer.remaining(); i < pcmLeft; i++)
                        pcmChunk[i] = 0;
                    pcmBuffer.get(pcmChunk, 0, pcmBuffer.remaining());
                } else {
                    pcmBuffer.get(pcmChunk, 0, pcmLeft);
                }
                rawPcm = pcmChunk;
                if (channelCount != targetChannels) {
                    rawPcm = PcmChannelConverter.convertChannelsByMode(channelCount, targetChannels,
                            bitWidth / 8, rawPcm);
                }
                if (bitWidth != targetBitWidth) {
                    rawPcm = PcmChannelConverter.convertChannels(bitWidth / 8,
                            targetBitWidth / 8, rawPcm);
                }
                if (volume < 1.0f) {
                    for (int i = 0; i < rawPcm.length; i += 2) {
                        short sample = 0;
                        sample |= rawPcm[i + 0] & 0xff; // least significant byte first
                        sample |= rawPcm[i + 1] << 8;
                        short ns = (short) (sample * volume);
                        rawPcm[i + 0] = (byte) (ns);
                        rawPcm[i + 1] = (byte) (ns >> 8);
                    }
                }
                // The converted chunk is longer or shorter than the source: its share of pcmLeft.
                fos.write(rawPcm, 0, (int) ((long) pcmLeft * rawPcm.length / pcmChunk.length));
            }

            // Without looping the range is written once; with it, a 3 s range and durationMs
            // 10,000 are written three full times and then in part.
            if (!looping) {
                break;
            }
        }

        // The clip is now in the target channel count and bit width, and MuxTask reads these
        // fields.
        bitWidth = targetBitWidth;
        channelCount = targetChannels;

        fos.close();

        // Resample to the target sample rate
        if (sampleRate != targetSampleRate && resampleEnabled) {
            AudioControl audioControl = new AudioControl();
            audioControl.resample(tmp.getAbsolutePath(),
                    clipAudioFile, sampleRate, targetSampleRate, bitWidth, targetChannels);
            audioControl.release();
            sampleRate = targetSampleRate;
            channelCount = targetChannels;
            bitWidth = targetBitWidth;
        } else {
            tmp.renameTo(new File(clipAudioFile));
        }

        Log2.Logger.debug("AudioFactory", "cut success");
        // If export already ran, muxing starts now. Otherwise decodeDone lets export start it.
        // muxStarted keeps it to one run. The lock keeps export from running between the check
        // and the flag, where each side would miss the other.
        synchronized (this) {
            if (sourcePath != null) {
                if (!muxStarted) {
                    muxStarted = true;
                    new MuxTask().executeOnExecutor(executor);
                }
            } else {
                decodeDone = true;
            }
        }
    }

    /**
     * Returns true once muxing has been started or the file has been moved. Returns false while a
     * cut is still running, in which case the cut starts muxing when it ends.
     */
    public synchronized boolean export(String path, FactoryListener listener) {
        // sourcePath is set first under the lock, so a cut that ends later finds it and starts
        // muxing.
        this.sourcePath = path;
        this.listener = listener;
        if (decodeDone) {
            if (!muxStarted) {
                muxStarted = true;
                new MuxTask().executeOnExecutor(executor);
            }
            return true;
        }
        // No mixing was asked for, or the cut failed: the video is renamed to its output path and
        // the listener is told on the calling thread.
        if (!useMuxer) {
            String outPath = outputPathFor(path);
            File in = new File(path);
            File outFile = new File(outPath);
            in.renameTo(outFile);
            if (this.listener != null) {
                this.listener.onComplete(outPath);
            }
            scanMedia(outPath);
            return true;
        }
        return false;
    }

    /**
     * Above 0.05 the cut starts in the background, so this must come before export for the audio
     * to be mixed; a volume of 0.05 or less starts nothing and export only renames the video.
     */
    public void setVolume(float volume, boolean enableResample) {
        this.volume = volume;
        resampleEnabled = enableResample;

        if (volume - 0 > 0.05f) {
            useMuxer = true;
            startCutTask();
        }
    }

    /**
     * Runs on executor once both the clip and the video path are ready, or after a failed cut;
     * onPostExecute then reports on the main thread.
     */
    private class MuxTask extends AsyncTask<Void, Long, Boolean> {
        private String outputPath;

        @Override
        protected Boolean doInBackground(Void... value) {
            outputPath = outputPathFor(sourcePath);
            // After a failed cut the video is only renamed.
            if (!useMuxer) {
                File in = new File(sourcePath);
                File outFile = new File(outputPath);
                in.renameTo(outFile);
                return true;
            }

            // sampleRate and channelCount hold the clip's final format as cutTo left them; the
            // listener is held weakly.
            VideoMuxer muxer = VideoMuxer.create(outputPath,
                    sampleRate, channelCount, targetBitWidth,
                    new WeakReference<FactoryListener>(listener));

            try {
                muxer.mux(new File(sourcePath), new File(clipAudioFile), resampleEnabled, useMuxer);

            } catch (VideoMuxer.VideoFormatErrorException formatException) {
                // A video the muxer cannot handle is copied to the output path unchanged.
                FileUtils.copyFile(sourcePath, outputPath);
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (listener != null) {
                listener.onComplete(outputPath);
            }
            scanMedia(outputPath);
        }
    }

    /**
     * Inserts "_m" before the last dot, so "/x/clip.mp4" becomes "/x/clip_m.mp4"; while
     * SubscribeOppManager.shouldShowOpp() is true, "_m" is appended to the whole path instead.
     */
    public static String outputPathFor(String path) {
        if (SubscribeOppManager.shouldShowOpp()) {
            return path + "_m";
        }
        int index = path.lastIndexOf('.');
        // With no dot a new video file path is made, falling back to a random .mp4 name in the
        // app's files directory when that fails.
        if (index < 0) {
            File dir = PathUtils.createOutputFile(VideoApplication.getInstance(),
                    PathUtils.MEDIA_TYPE_VIDEO);
            if (dir == null) {
                return VideoApplication.getInstance().getFilesDir() + File.separator + Math.abs(new Random().nextInt()) + ".mp4";
            }

            return dir.getAbsolutePath();
        }

        return path.substring(0, index) + "_m" + path.substring(index);
    }

    /**
     * Runs prepareCut off the main thread; its result is not used.
     */
    private class CutTask extends AsyncTask<Void, Long, Boolean> {
        @Override
        protected Boolean doInBackground(Void... value) {
            AudioFactory.this.prepareCut();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
        }
    }

    /**
     * onComplete gets the output path, either from export on the caller's thread or from MuxTask
     * on the main thread.
     */
    public interface FactoryListener {
        void onProgress(float process);

        void onComplete(String outputPath);
    }
}
