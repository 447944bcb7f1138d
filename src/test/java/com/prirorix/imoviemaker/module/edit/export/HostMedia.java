/*
 * Supplies Robolectric shadows that the export tests install through @Config. MuxerShadow keys its
 * per-muxer state by the native handle: the constructor records the path, nativeAddTrack the track
 * formats and nativeWriteSampleData each sample's bytes. nativeStop then hands every track to
 * ShadowMediaExtractor as one sample under that path and appends the path to written, so a
 * MediaExtractor opened later on that path reads what was muxed. CodecShadow gives surface-input
 * encoders an end of stream, and TimedExtractorShadow spreads sample times over the track's
 * duration and honours the read offset.
 */
package com.prirorix.imoviemaker.module.edit.export;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMuxer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the export needs of the host's codec shadows beyond Robolectric's own: a surface-input
 * encoder ends its stream (one frame stands for the frames drawn into its surface), and a file a
 * muxer has written can be read back by MediaExtractor (one sample per track).
 */
public class HostMedia {

    @Implements(MediaCodec.class)
    public static class CodecShadow extends ShadowMediaCodec {
        @RealObject
        MediaCodec real;

        @Implementation
        protected void signalEndOfInputStream() {
            // Queues 16 zero bytes at time 0 as the one frame, so the encoder has output before
            // the stream ends.
            int index = real.dequeueInputBuffer(0);
            real.getInputBuffer(index).put(new byte[16]);
            real.queueInputBuffer(index, 0, 16, 0, 0);
            // A second input buffer, with no data, carries only the end-of-stream flag.
            index = real.dequeueInputBuffer(0);
            real.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        }
    }

    @Implements(MediaMuxer.class)
    public static class MuxerShadow extends ShadowMediaMuxer {
        /**
         * Keyed by the muxer's native handle; the maps are concurrent because the clips are muxed
         * from worker threads.
         */
        private static final Map<Long, String> paths = new ConcurrentHashMap<>();
        private static final Map<Long, List<MediaFormat>> formats = new ConcurrentHashMap<>();
        private static final Map<Long, List<ByteArrayOutputStream>> samples = new ConcurrentHashMap<>();
        /** The files written, in the order they were finished. */
        static final List<String> written = new java.util.concurrent.CopyOnWriteArrayList<>();

        @RealObject
        MediaMuxer real;

        @Override
        @Implementation
        protected void __constructor__(String path, int format) throws java.io.IOException {
            super.__constructor__(path, format);
            // The super constructor sets the handle, so it is read only after that call.
            long handle = ReflectionHelpers.getField(real, "mNativeObject");
            paths.put(handle, path);
            formats.put(handle, new ArrayList<>());
            samples.put(handle, new ArrayList<>());
        }

        @Implementation
        protected static int nativeAddTrack(long handle, String[] keys, Object[] values) {
            MediaFormat format = new MediaFormat();
            // keys and values are parallel arrays; values of any other type are left out of the
            // rebuilt format.
            for (int i = 0; i < keys.length; i++) {
                Object value = values[i];
                if (value instanceof Integer) {
                    format.setInteger(keys[i], (Integer) value);
                } else if (value instanceof Long) {
                    format.setLong(keys[i], (Long) value);
                } else if (value instanceof Float) {
                    format.setFloat(keys[i], (Float) value);
                } else if (value instanceof String) {
                    format.setString(keys[i], (String) value);
                } else if (value instanceof ByteBuffer) {
                    format.setByteBuffer(keys[i], (ByteBuffer) value);
                }
            }
            // A track with no duration gets 1 s (1,000,000 µs), so TimedExtractorShadow has a
            // duration to spread its samples over.
            if (!format.containsKey(MediaFormat.KEY_DURATION)) {
                format.setLong(MediaFormat.KEY_DURATION, 1000000L);
            }
            // The format and its byte buffer are appended together, so both lists stay in the
            // order the tracks were added.
            formats.get(handle).add(format);
            samples.get(handle).add(new ByteArrayOutputStream());
            // Robolectric's own handling still runs and returns the track index.
            return ShadowMediaMuxer.nativeAddTrack(handle, keys, values);
        }

        @Implementation
        protected static void nativeWriteSampleData(long handle, int track, ByteBuffer buffer, int offset, int size, long timeUs, int flags) {
            byte[] data = new byte[size];
            // Reading from a duplicate leaves the caller's buffer position and limit as they were.
            ByteBuffer copy = buffer.duplicate();
            copy.position(offset);
            copy.get(data);
            // All samples of a track are concatenated; their times and flags are not kept.
            samples.get(handle).get(track).write(data, 0, size);
            ShadowMediaMuxer.nativeWriteSampleData(handle, track, buffer, offset, size, timeUs, flags);
        }

        @Implementation
        protected static void nativeStop(long handle) {
            // Robolectric's own stop runs first.
            ShadowMediaMuxer.nativeStop(handle);
            DataSource source = DataSource.toDataSource(paths.get(handle));
            for (int i = 0; i < formats.get(handle).size(); i++) {
                // Each track becomes one extractor sample holding all its bytes, under its
                // recorded format.
                ShadowMediaExtractor.addTrack(source, formats.get(handle).get(i), samples.get(handle).get(i).toByteArray());
            }
            // The path is added last, so it appears in written only after its tracks can be read.
            written.add(paths.get(handle));
        }
    }

    /**
     * A track's samples are spread evenly over its duration (Robolectric's extractor gives every
     * sample time 0), and a sample is read into the buffer from the given offset, as on a device.
     */
    @Implements(MediaExtractor.class)
    public static class TimedExtractorShadow extends ShadowMediaExtractor {
        @Implementation
        @Override
        protected int readSampleData(ByteBuffer buffer, int offset) {
            // Clears the buffer, then moves its position to the offset so the sample is written
            // starting there.
            buffer.clear();
            buffer.position(offset);
            return super.readSampleData(buffer, offset);
        }

        @Implementation
        protected long getSampleTime() {
            int track = getSampleTrackIndex();
            if (track < 0) {
                // Returns -1 when no track has a sample left.
                return -1;
            }
            // Reads Robolectric's private track list, each track's format and sample bytes, and
            // the per-track read position by reflection.
            Object info = ReflectionHelpers.<List<?>>getField(this, "tracks").get(track);
            MediaFormat format = ReflectionHelpers.getField(info, "format");
            byte[] data = ReflectionHelpers.getField(info, "sampleData");
            int position = ReflectionHelpers.<int[]>getField(this, "trackSampleReadPositions")[track];
            if (position >= data.length || !format.containsKey(MediaFormat.KEY_DURATION)) {
                // Past the end of the data the time is -1; a track without a duration keeps
                // Robolectric's time of 0.
                return position >= data.length ? -1 : 0;
            }
            // Scales the duration by how far through the bytes the read position is: a 3,000,000
            // µs track of 400 bytes read at byte 80 gives 600,000 µs, two tenths in. The long
            // product is taken before dividing.
            return format.getLong(MediaFormat.KEY_DURATION) * position / data.length;
        }
    }
}
