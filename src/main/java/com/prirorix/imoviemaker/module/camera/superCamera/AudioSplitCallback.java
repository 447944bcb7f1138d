/*
 * Continues the per-clip export once a clip's audio has been processed: it clears the busy flag,
 * advances index, records the output path in clip order and calls exportNext again for the next
 * clip.
 */
package com.prirorix.imoviemaker.module.camera.superCamera;

import com.prirorix.imoviemaker.tools.audio.AudioFactory;

class AudioSplitCallback implements AudioFactory.FactoryListener {

    final CameraRecorder recorder;

    AudioSplitCallback(CameraRecorder recoder) {
        this.recorder = recoder;
    }

    @Override
    public void onComplete(String outputPath) {
        recorder.audioBusy = false;
        recorder.index = recorder.index + 1;
        recorder.audioFiles.add(outputPath);
        recorder.exportNext();
    }

    @Override
    public void onProgress(float progress) {

    }

}
