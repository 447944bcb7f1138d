/*
 * Receives the media format reported by AudioVideoJoiner while a clip is encoded and takes no
 * action on it.
 */
package com.prirorix.imoviemaker.module.camera.superCamera;

import android.media.MediaFormat;

import com.prirorix.imoviemaker.tools.av.encode.AudioVideoJoiner;

class FormatCallback implements AudioVideoJoiner.FormatListener {

    final CameraRecorder recorder;

    FormatCallback(CameraRecorder recoder) {
        this.recorder = recoder;
    }

    @Override
    public void onFormat(MediaFormat mediaFormat) {

    }
}
