// Stand-in for com.video.master.splice.audio.AudioFrame of the video joining library
// (com.video.master.splice), which no Maven registry serves: a chunk of PCM with its codec info.
package com.video.master.splice.audio;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

public class AudioFrame {
    public MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    public ByteBuffer buffer;
}
