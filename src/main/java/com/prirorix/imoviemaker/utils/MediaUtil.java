/*
 * Static media helpers read a file's duration, video size and rotation through
 * MediaMetadataRetriever, and scan MP4 box headers to read two 32-bit fields from the mvhd box.
 * They also fit sizes to the device's H.264 encoder and decoder by querying each codec's alignment
 * and size support at 30 fps. buildResolutionLevels, computeScaledSize and decodeScaledBitmap
 * build on alignToCodecSize, isCodecSizeSupported, isEncoderSizeSupported and alignSizeForCodec,
 * and pass sizes back through a caller-supplied int array of at least two slots. No static state
 * is kept: each codec query creates fresh MediaCodec instances and releases them in a finally
 * block. VideoInfo and AudioInfo are Parcelable holders whose write order must match their Parcel
 * constructors.
 */
package com.prirorix.imoviemaker.utils;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.prirorix.imoviemaker.module.edit.EditStatistics;
import com.prirorix.imoviemaker.module.edit.data.MediaItem;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 多媒体相关的工具类
 */

public class MediaUtil {

    /**
     * Delegates to readDuration, so a null path or unreadable source yields 0 rather than an
     * exception; the value is the container's duration metadata in milliseconds.
     */
    public static int getDuration(String path) {
        return readDuration(path);

    }

    /**
     * Holds what getVideoInfo extracts; its fields are package-private, so only code in this
     * package sets path and frameRate directly.
     */
    public static class VideoInfo implements Parcelable {

        String path;
        int width;
        int height;
        int degree;
        int frameRate;

        /**
         * Width and height start at 0, so a probe that fails before parsing leaves the caller with
         * a 0x0 result it can test for.
         */
        public VideoInfo() {
            width = 0;
            height = 0;
        }

        public int getDegree() {
            return degree;
        }

        public int getHeight() {
            return height;
        }

        public String getPath() {
            return path;
        }

        public int getWidth() {
            return width;
        }

        @Override
        public String toString() {
            return "EditInfo{" +
                    "mPath='" + path + '\'' +
                    ", mWidth=" + width +
                    ", mHeight=" + height +
                    ", mDegree=" + degree +
                    ", mFrameRate=" + frameRate +

                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.path);
            dest.writeInt(this.width);
            dest.writeInt(this.height);
            dest.writeInt(this.degree);
            dest.writeInt(this.frameRate);
        }

        public void setDegree(int degree) {
            this.degree = degree;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        /**
         * Reads back in exactly the order writeToParcel wrote, since a Parcel has no field names
         * and any mismatch shifts every later value.
         */
        protected VideoInfo(Parcel in) {
            this.path = in.readString();
            this.width = in.readInt();
            this.height = in.readInt();
            this.degree = in.readInt();
            this.frameRate = in.readInt();
        }

        /**
         * Parcelable lookup goes through a public static field named CREATOR, which the framework
         * uses to rebuild instances from this constructor's layout.
         */
        public static final Creator<VideoInfo> CREATOR = new VideoInfoCreator();
    }

    /**
     * Returns 0 for a null path, and also when setDataSource fails or the duration key is absent,
     * because Integer.parseInt on a null string throws and the catch leaves duration at 0.
     */
    public static int readDuration(String path) {
        if (path == null) {
            return 0;
        }

        int duration = 0;
        //获取视频信息
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            //设置资源
            retriever.setDataSource(path);
            duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            //释放
            try {
                // Release sits in finally with its own catch so the native retriever is freed even
                // after a parse failure, and a failure while releasing cannot mask the result.
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return duration;
    }

    /**
     * 获取媒体的分辨率和旋转角度
     */

    //获取媒体的分辨率和旋转角度
    public static VideoInfo getVideoInfo(String path) {
        // Sets width, then height, then degree; if a later parse throws, the earlier values stay
        // set, so a file with no rotation key can come back with a real size and degree 0.
        VideoInfo info = new VideoInfo();
        info.path = path;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(path);
            String height = mmr
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String width = mmr
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String degree = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            info.setWidth(Integer.parseInt(width));
            info.setHeight(Integer.parseInt(height));
            info.setDegree(Integer.parseInt(degree));
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                mmr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return info;
    }

    /**
     * Euclid's algorithm by recursion on the remainder; b must be nonzero or a % b throws
     * ArithmeticException. Example: gcd(16, 2) gives 16 % 2 == 0, so it returns 2.
     */
    private static int gcd(int a, int b) {
        if (a % b != 0) {
            return gcd(b, a % b);
        } else {
            return b;
        }
    }

    /**
     * Multiplies before dividing, in int arithmetic; with codec alignments such as 16 and 2 this
     * gives 32 / 2 = 16, the smallest step both codecs accept.
     */
    public static int lcm(int a, int b) {
        return a * b / gcd(a, b);
    }

    /**
     * MP4文件信息读取
     */

    private static int readInt32(byte[] data) {
        // Big-endian 32-bit read of the first four bytes, as MP4 box sizes are stored; bytes 00 00
        // 01 00 give 256, and a first byte of 0x80 or above gives a negative int.
        return ((data[0] & 0xff) << 24)
                | ((data[1] & 0xff) << 16)
                | ((data[2] & 0xff) << 8)
                | (data[3] & 0xff);
    }

    private static long readUInt64(byte[] data) {
        // Big-endian 64-bit read of all eight bytes, used for the extended box size that follows a
        // 32-bit size field of 1.
        return (((long) (data[0] & 0xff)) << 56)
                | (((long) (data[1] & 0xff)) << 48)
                | (((long) (data[2] & 0xff)) << 40)
                | (((long) (data[3] & 0xff)) << 32)
                | (((long) (data[4] & 0xff)) << 24)
                | (((long) (data[5] & 0xff)) << 16)
                | (((long) (data[6] & 0xff)) << 8)
                | (((long) (data[7] & 0xff)));
    }

    /**
     * 读取moov下mvhd中 duration 与 timescale 的比值，找不到时返回0
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static float readFrameRate(String videoPath) {
        // The buffer holds one 8-byte box header: bytes 0-3 are the size and bytes 4-7 the
        // four-character type, which is why the type checks look at indices 4 to 7.
        final byte[] intBuf = new byte[8];
        float frameRate = 0;
        FileInputStream input = null;
        try {
            input = new FileInputStream(videoPath);
            // moov
            while (input.read(intBuf) != -1) {
                if (intBuf[4] == 'm' && intBuf[5] == 'o' && intBuf[6] == 'o' && intBuf[7] == 'v') {
                    // A size of 1 means a 64-bit size follows the header; skipping those 8 bytes
                    // puts the stream at moov's first child box.
                    if (readInt32(intBuf) == 1) {
                        input.skip(8);
                    }
                    // mvhd
                    while (input.read(intBuf) != -1) {
                        if (intBuf[4] == 'm' && intBuf[5] == 'v' && intBuf[6] == 'h' && intBuf[7] == 'd') {
                            if (readInt32(intBuf) == 1) {
                                input.skip(8);
                            }
                            // In a version-0 mvhd the 12 skipped bytes are version/flags and two
                            // 32-bit timestamps, so the next two reads are the timescale and then
                            // the duration.
                            input.skip(12);
                            input.read(intBuf, 0, 4);
                            int scale = readInt32(intBuf);
                            input.read(intBuf, 0, 4);
                            int duration = readInt32(intBuf);
                            // Divides the second field by the first; under the MP4 layout that is
                            // duration over timescale, e.g. 5000 / 1000 = 5.0, the movie length in
                            // seconds. A timescale of 0 gives Infinity or NaN rather than an
                            // exception, since this is float division.
                            frameRate = (float) duration / scale;
                            input.skip(80);
                            return frameRate;
                        } else {
                            // Skips a sibling of mvhd by its declared size minus the 8 header
                            // bytes already read, landing on the next child header.
                            input.skip(readInt32(intBuf) - 8L);
                        }
                    }
                    // Reached when the file ends inside moov without an mvhd, so the method falls
                    // through and returns 0.
                    break;
                } else {
                    // Top-level boxes other than moov are skipped by size. Example: a 24-byte box
                    // has 16 bytes left after its header, so skip(16) reaches the next header.
                    int atomSize = readInt32(intBuf);
                    if (atomSize >= 8) {
                        input.skip(atomSize - 8);
                    } else if (atomSize == 1) {
                        // long atom
                        input.read(intBuf);
                        // For a long box the 8 bytes just read are the 64-bit size, and 16 header
                        // bytes have now been consumed, hence longSize - 16.
                        long longSize = readUInt64(intBuf);
                        input.skip(longSize - 16);
                    } else {
                        // Sizes 0 and 2-7 cannot be skipped by length, so the scan just moves 8
                        // bytes on and tries to read another header there.
                        input.skip(8);
                    }
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (input != null)
                    input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return frameRate;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void alignToCodecSize(int w, int h, int[] value) {
        // Results go into value[0] (width) and value[1] (height), so the array must have at least
        // two slots; a shorter or null array throws before any codec is created.
        if (value == null || value.length < 2) {
            throw new RuntimeException("value数组长度要大于等于2");
        }
        // If both codecs already accept w x h at 30 fps the size is kept unchanged; this check
        // also returns true when codec queries fail, so the error path keeps the size as given.
        boolean isCodecSupported = MediaUtil.isCodecSizeSupported(w, h);
        if (isCodecSupported) {
            value[0] = w;
            value[1] = h;
            return;
        }
        MediaCodec encoder = null, decoder = null;
        // Defaults of 16 apply when either codec reports no info or an exception occurs before the
        // alignments are read.
        int wAlignment = 16, hAlignment = 16;
        try {
            encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            decoder = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            if (encoder.getCodecInfo() != null && decoder.getCodecInfo() != null) {
                int encoderWAlignment = encoder.getCodecInfo().getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC).getVideoCapabilities().getWidthAlignment();
                int encoderHAlignment = encoder.getCodecInfo().getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC).getVideoCapabilities().getHeightAlignment();

                int decoderWAlignment = decoder.getCodecInfo().getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC).getVideoCapabilities().getWidthAlignment();
                int decoderHAlignment = decoder.getCodecInfo().getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC).getVideoCapabilities().getHeightAlignment();

                // Using the least common multiple of each codec's alignment yields a size that
                // both the encoder and the decoder can accept in that dimension.
                wAlignment = MediaUtil.lcm(encoderWAlignment, decoderWAlignment);
                hAlignment = MediaUtil.lcm(encoderHAlignment, decoderHAlignment);
            }
            int finalWidth = w;
            int finalHeight = h;
            // Rounds up to the next multiple only when not already aligned. Example with alignment
            // 16: 1000 % 16 = 8, so 1000 + 16 - 8 = 1008; 562 % 16 = 2, so 562 becomes 576.
            if (w % wAlignment != 0) {
                finalWidth = w + wAlignment - (w % wAlignment);
            }

            if (h % hAlignment != 0) {
                finalHeight = h + hAlignment - (h % hAlignment);
            }
            value[0] = finalWidth;
            value[1] = finalHeight;
        } catch (Exception ex) {
            // Repeats the rounding with whatever alignment was set before the failure, 16 unless
            // both lcm values were computed, so the caller still gets a filled array.
            ex.printStackTrace();
            int finalWidth = w;
            int finalHeight = h;
            if (w % wAlignment != 0) {
                finalWidth = w + wAlignment - (w % wAlignment);
            }

            if (h % hAlignment != 0) {
                finalHeight = h + hAlignment - (h % hAlignment);
            }
            value[0] = finalWidth;
            value[1] = finalHeight;

        } finally {
            if (encoder != null) encoder.release();
            if (decoder != null) decoder.release();
        }
    }

    /**
     * 检查分辨率是否可以进行硬解或者硬编
     *
     * @param w 媒体宽度
     * @param h 媒体高度
     * @return 编码器和解码器是否都支持该分辨率
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean isCodecSizeSupported(int w, int h) {
        MediaCodec encoder = null;
        MediaCodec decoder = null;
        // Both flags start true and are reset to true on any exception, so a device whose codecs
        // cannot be created or queried is treated as supporting every size.
        boolean encoderSupported = true, decoderSupported = true;
        try {
            encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            // The encoder is checked before the decoder is created; if creating the decoder fails,
            // the encoder's result is overwritten by the catch block.
            encoderSupported = encoder.getCodecInfo().getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC).getVideoCapabilities().areSizeAndRateSupported(w, h, 30);

            decoder = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            decoderSupported = decoder.getCodecInfo().getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC).getVideoCapabilities().areSizeAndRateSupported(w, h, 30);

        } catch (Exception ex) {
            ex.printStackTrace();
            // 出错时按支持处理
            encoderSupported = true;
            decoderSupported = true;
        } finally {
            if (encoder != null) encoder.release();
            if (decoder != null) decoder.release();
        }
        return encoderSupported && decoderSupported;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean isEncoderSizeSupported(int w, int h) {
        MediaCodec encoder = null;
        // Only the encoder is consulted; NoSuchMethodError is caught separately because it is an
        // Error, not an Exception, and in both cases supported stays true.
        boolean supported = true;
        try {
            encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            supported = encoder.getCodecInfo().getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC).getVideoCapabilities().areSizeAndRateSupported(w, h, 30);

        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (NoSuchMethodError error) {
            error.printStackTrace();
        } finally {
            if (encoder != null) encoder.release();
        }
        return supported;
    }

    public static SparseArray<int[]> buildResolutionLevels(int w, int h) {
        SparseArray<int[]> resolutions = new SparseArray<>();
        // Each level is the target length of the shorter side; the longer side is scaled to keep
        // the aspect ratio.
        int[] levels = new int[]{480, 720, 1080};
        String supportedLevels = "";
        for (int i = 0; i < levels.length; i++) {
            int newHeight = h;
            int newWidth = w;
            // A new array per level is needed because the SparseArray stores the array itself;
            // reusing one would make every entry show the last size.
            int[] value = new int[2];
            if (w >= h) {
                newHeight = levels[i];
                // Example for 1920x1080 at level 480: height 480 and width round(480 * 1920 /
                // 1080) = round(853.33) = 853; with alignment 16 that becomes 864x480 if the
                // codecs reject 853x480.
                newWidth = Math.round((float) (levels[i] * w) / h);
            } else {
                newWidth = levels[i];
                newHeight = Math.round((float) (levels[i] * h) / w);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                alignToCodecSize(newWidth, newHeight, value);
                if (isCodecSizeSupported(value[0], value[1])) {
                    // On API 21 and above a level is kept when its aligned size passes both
                    // codecs; 480 is kept even when it fails.
                    if (i == 0) {
                        resolutions.put(480, value);
                    } else if (i == 1) {
                        resolutions.put(720, value);
                    } else {
                        resolutions.put(1080, value);
                    }
                } else {
                    if (i == 0) {
                        resolutions.put(480, value);
                        // The label string collects the levels whose aligned size failed the codec
                        // check, so 720 and 1080 are dropped from the map but recorded here.
                        supportedLevels = supportedLevels + "480_";
                    } else if (i == 1) {

                        supportedLevels = supportedLevels + "720_";
                    } else {

                        supportedLevels = supportedLevels + "1080";
                    }
                }
            } else {
                // Below API 21 no codec can be queried, so only 480 and 720 are produced, each
                // rounded up to multiples of 16, and 1080 is never offered.
                if (i != 2) {
                    int finalWidth = newWidth;
                    int finalHeight = newHeight;
                    if (newWidth % 16 != 0) {
                        finalWidth = newWidth + 16 - (newWidth % 16);
                    }

                    if (newHeight % 16 != 0) {
                        finalHeight = newHeight + 16 - (newHeight % 16);
                    }
                    value[0] = finalWidth;
                    value[1] = finalHeight;
                    if (i == 0) {
                        resolutions.put(480, value);
                    } else {
                        resolutions.put(720, value);
                    }
                }
            }


        }
        // Three entries means every level was kept and the report sends the text "null"; otherwise
        // it sends the accumulated labels, which stay empty on the pre-API-21 path.
        if (resolutions.size() == 3) {
            EditStatistics.reportResolutionLevels("null");
        } else {
            EditStatistics.reportResolutionLevels(supportedLevels);
        }
        return resolutions;

    }

    public static Bitmap decodeScaledBitmap(String pathName, float width, float height, int rotate) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inJustDecodeBounds = false;
        options.inScaled = true;
        // With inScaled on, BitmapFactory scales by inTargetDensity / inDensity, so the requested
        // size's diagonal serves as the source density and a smaller diagonal as the target
        // shrinks the decode by their ratio.
        options.inDensity = (int) Math.sqrt(width * width + height * height);
        if (options.inDensity > MediaItem.MAX_PIXELS) {
            int[] sizeValue = new int[2];
            // Example ignoring alignment: 3000x4000 has diagonal 5000; if that exceeded the limit
            // of 2500, the size becomes 1500x2000 with diagonal 2500, giving a factor of 0.5.
            computeScaledSize((int) width, (int) height, sizeValue, options.inDensity, MediaItem.MAX_PIXELS);
            options.inTargetDensity = (int) Math.sqrt(sizeValue[0] * sizeValue[0] + sizeValue[1] * sizeValue[1]);

            width = sizeValue[0];
            height = sizeValue[1];
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Uses the possibly shrunken width and height; when the encoder rejects them, only the
            // target density changes, while inDensity stays the original diagonal.
            boolean supported = MediaUtil.isEncoderSizeSupported((int) width, (int) height);
            if (!supported) {
                int[] size = new int[2];
                alignSizeForCodec((int) width, (int) height, size);
                options.inTargetDensity = (int) Math.sqrt(size[0] * size[0] + size[1] * size[1]);
            }
        }
        options.inMutable = true;

        Bitmap frameZoom = BitmapFactory.decodeFile(pathName, options);
        if (rotate != 0 && frameZoom != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotate);

            Bitmap rotatedBitmap = Bitmap.createBitmap(
                    frameZoom,
                    0,
                    0,
                    frameZoom.getWidth(),
                    frameZoom.getHeight(),
                    matrix,
                    true
            );
            // createBitmap can hand back the source itself, so the original is recycled only when
            // a different object was returned; recycling the same instance would hand the caller a
            // dead bitmap.
            if (frameZoom.hashCode() != rotatedBitmap.hashCode()) {
                frameZoom.recycle();
            }
            frameZoom = rotatedBitmap;
        }
        return frameZoom;
    }

    /**
     * Writes into value in every case: unchanged when density is within maxDensity, otherwise
     * scaled and aligned.
     */
    public static void computeScaledSize(int width, int height, int[] value, int density, int maxDensity) {

        int newWidth = width;
        int newHeight = height;
        if (density > maxDensity) {
            // Both sides are divided by the same factor and rounded half up. Example: density
            // 5000, maxDensity 2500 gives div 2.0, so 3000x4000 becomes 1500x2000.
            float div = (float) (density) / maxDensity;
            newWidth = (int) Math.floor(((width) / div) + 0.5);
            newHeight = (int) Math.floor((height / div) + 0.5);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Codec alignment comes first, then an encoder-only check; if the encoder still
                // rejects the aligned size, alignSizeForCodec may replace it with the 480-based
                // fallback.
                alignToCodecSize(newWidth, newHeight, value);
                newWidth = value[0];
                newHeight = value[1];
                boolean supported = MediaUtil.isEncoderSizeSupported(newWidth, newHeight);
                if (!supported) {
                    alignSizeForCodec(newWidth, newHeight, value);
                    newWidth = value[0];
                    newHeight = value[1];

                }
            } else {
                // Below API 21 the fixed 16-pixel rounding applies; for 1500x2000, 1500 % 16 = 12
                // gives 1504, and 2000 is already a multiple and stays.
                if (newWidth % 16 != 0) {
                    newWidth = newWidth + 16 - (newWidth % 16);
                }

                if (newHeight % 16 != 0) {
                    newHeight = newHeight + 16 - (newHeight % 16);
                }

            }
        }

        value[0] = newWidth;
        value[1] = newHeight;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void alignSizeForCodec(int w, int h, int[] value) {
        MediaCodec encoder = null, decoder = null;
        int wAlignment = 16, hAlignment = 16;
        try {
            // Both codecs are created even though only the encoder's support is tested, because
            // the alignment must satisfy both of them.
            encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            decoder = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int encoderWAlignment = encoder.getCodecInfo().getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC).getVideoCapabilities().getWidthAlignment();
                int encoderHAlignment = encoder.getCodecInfo().getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC).getVideoCapabilities().getHeightAlignment();

                int decoderWAlignment = decoder.getCodecInfo().getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC).getVideoCapabilities().getWidthAlignment();
                int decoderHAlignment = decoder.getCodecInfo().getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC).getVideoCapabilities().getHeightAlignment();

                wAlignment = MediaUtil.lcm(encoderWAlignment, decoderWAlignment);
                hAlignment = MediaUtil.lcm(encoderHAlignment, decoderHAlignment);

                int finalWidth = w;
                int finalHeight = h;
                if (w % wAlignment != 0) {
                    finalWidth = w + wAlignment - (w % wAlignment);
                }

                if (h % hAlignment != 0) {
                    finalHeight = h + hAlignment - (h % hAlignment);
                }

                // Returns early only when the encoder accepts the aligned size; a rejection or any
                // exception falls through to the 480-based size below.
                if (isEncoderSizeSupported(finalWidth, finalHeight)) {
                    value[0] = finalWidth;
                    value[1] = finalHeight;
                    return;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (encoder != null) encoder.release();
            if (decoder != null) decoder.release();
        }

        // 对齐后的尺寸不可用时，按短边480重新计算
        int finalWidth1 = 480;
        int finalHeight1 = 480;
        // Sets the shorter side to 480 and scales the longer side. Example 1000x3000: width 480,
        // height round(480 * 3000 / 1000) = 1440, both already multiples of 16, so 480x1440.
        if (w >= h) {
            finalHeight1 = 480;
            finalWidth1 = Math.round((float) (480 * w) / h);
        } else {
            finalWidth1 = 480;
            finalHeight1 = Math.round((float) (480 * h) / w);
        }

        // Rounds with the alignment in effect, the lcm values if they were computed and 16
        // otherwise; this size is returned without another support check.
        if (finalWidth1 % wAlignment != 0) {
            finalWidth1 = finalWidth1 + wAlignment - (finalWidth1 % wAlignment);
        }

        if (finalHeight1 % hAlignment != 0) {
            finalHeight1 = finalHeight1 + hAlignment - (finalHeight1 % hAlignment);
        }
        value[0] = finalWidth1;
        value[1] = finalHeight1;
    }

    /**
     * function：将mask的一部分绘到dest上，目标区域为mask宽度的右半部分
     */
    public static Bitmap drawOverlayRightHalf(Bitmap dest, Bitmap mask) {
        // Drawing through a Canvas on dest needs dest to be mutable; the pixels of dest are
        // changed in place and the same object is returned.
        Canvas canvas = new Canvas(dest);
        // The source rectangle comes from dest's bounds, not mask's: its right edge is halved,
        // with int truncation, so a 201-wide dest gives 0 to 100 in mask coordinates.
        Rect src = new Rect(canvas.getClipBounds());
        src.right /= 2f;
        RectF dst = new RectF();
        // The destination is the right half of mask's width at mask's full height. Example: dest
        // and mask both 200x100 put mask's left 100x100 into dest from x 100 to 200.
        dst.left = mask.getWidth() / 2f;
        dst.right = mask.getWidth();
        dst.top = 0;
        dst.bottom = mask.getHeight();
        canvas.drawBitmap(mask, src, dst, null);
        return dest;
    }

    public static class AudioInfo implements Parcelable {
        public long duration;
        public int channelCount;
        public String mimeType;

        /**
         * Defaults of 0, 0 and an empty string mean a new instance never carries a null mimeType.
         */
        public AudioInfo() {
            duration = 0;
            channelCount = 0;
            mimeType = "";
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.duration);
            dest.writeInt(this.channelCount);
            dest.writeString(this.mimeType);
        }

        protected AudioInfo(Parcel in) {
            this.duration = in.readLong();
            this.channelCount = in.readInt();
            this.mimeType = in.readString();
        }

        /**
         * The framework finds this by its field name when rebuilding AudioInfo from a Parcel.
         */
        public static final Creator<AudioInfo> CREATOR = new AudioInfoCreator();
    }
}
