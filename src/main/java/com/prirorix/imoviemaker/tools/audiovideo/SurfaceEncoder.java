/*
 * Creates and starts an H.264 encoder that takes its frames from an input Surface, at the given
 * width, height and bitrate, 30 fps, and a key-frame interval of zero. Configuration first uses
 * the default encoder for the type. On API 21 and later, a failure leads to a retry with the
 * encoder that MediaCodecList picks for the format, and after that to a scan of every encoder
 * whose video/avc capabilities accept the format. On older versions the failure is rethrown. After
 * configuration, the input surface is created and the codec is started.
 */
package com.prirorix.imoviemaker.tools.audiovideo;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;

public class SurfaceEncoder extends VideoEncoderBase {
    private Surface surface;

    /**
     * i is width, i2 height and i3 bitrate in bits per second; the muxer is stored for subclasses
     * to write through.
     */
    public SurfaceEncoder(int i, int i2, int i3, Muxer muxer) throws IOException {
        this.muxer = muxer;
        this.bufferInfo = new MediaCodec.BufferInfo();
        MediaFormat createVideoFormat = MediaFormat.createVideoFormat("video/avc", i, i2);
        // Surface color format is needed for the input surface created after configuration.
        createVideoFormat.setInteger("color-format", MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        createVideoFormat.setInteger("bitrate", i3);
        createVideoFormat.setInteger("frame-rate", 30);
        createVideoFormat.setInteger("i-frame-interval", 0);
        Log.d("VideoEncoderCore", "format: " + createVideoFormat);
        this.encoder = MediaCodec.createEncoderByType("video/avc");
        try {
            this.encoder.configure(createVideoFormat, (Surface) null, (MediaCrypto) null,
                    MediaCodec.CONFIGURE_FLAG_ENCODE);
        } catch (Exception e) {
            this.encoder.release();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Retry with a format supported by one of the available encoders
                MediaFormat createVideoFormat2 = MediaFormat.createVideoFormat("video/avc", i, i2);
                // On API 21 findEncoderForFormat requires a format without a frame rate, so the
                // rate is set only on later versions.
                if (Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP) {
                    createVideoFormat2.setInteger("frame-rate", 30);
                }
                createVideoFormat2.setInteger("color-format", MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
                createVideoFormat2.setInteger("bitrate", i3);
                createVideoFormat2.setInteger("i-frame-interval", 0);
                // The argument 1 is MediaCodecList.ALL_CODECS, so the search covers every codec,
                // not only the regular ones.
                MediaCodecList mediaCodecList = new MediaCodecList(1);
                try {
                    // If no encoder matches, creating the codec fails and control falls into the
                    // scan below.
                    this.encoder = MediaCodec.createByCodecName(mediaCodecList.findEncoderForFormat(createVideoFormat2));
                    this.encoder.configure(createVideoFormat2, (Surface) null, (MediaCrypto) null,
                            MediaCodec.CONFIGURE_FLAG_ENCODE);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    this.encoder.release();
                    int length = mediaCodecList.getCodecInfos().length;
                    // The first encoder that accepts the format and configures without error is
                    // kept, and the loop stops there.
                    for (int i4 = 0; i4 < length; i4++) {
                        MediaCodecInfo mediaCodecInfo = mediaCodecList.getCodecInfos()[i4];
                        if (mediaCodecInfo.isEncoder()) {
                            try {
                                // Codecs that do not support video/avc throw
                                // IllegalArgumentException here and are skipped.
                                MediaCodecInfo.CodecCapabilities capabilitiesForType = mediaCodecInfo.getCapabilitiesForType("video/avc");
                                if (capabilitiesForType != null && capabilitiesForType.isFormatSupported(createVideoFormat2)) {
                                    try {
                                        this.encoder = MediaCodec.createByCodecName(mediaCodecInfo.getName());
                                        this.encoder.configure(createVideoFormat2, (Surface) null,
                                                (MediaCrypto) null,
                                                MediaCodec.CONFIGURE_FLAG_ENCODE);
                                        break;
                                    } catch (Exception e3) {
                                        e3.printStackTrace();
                                        this.encoder.release();
                                        // A configure failure is rethrown only when it happens on
                                        // the last entry of the list; earlier failures move on to
                                        // the next codec.
                                        if (i4 == mediaCodecList.getCodecInfos().length - 1) {
                                            throw e3;
                                        }
                                    }
                                }
                            } catch (IllegalArgumentException e4) {
                                e4.printStackTrace();
                            }
                        }
                    }
                }
            } else {
                e.printStackTrace();
                throw e;
            }
        }
        // The input surface has to be created after configure and before start.
        this.surface = this.encoder.createInputSurface();
        this.encoder.start();
        // -1 means no muxer track has been added yet.
        this.trackIndex = -1;
    }

    public Surface getSurface() {
        return this.surface;
    }

    @Override
    protected boolean usesSurfaceInput() {
        return true;
    }
}
