/*
 * Receives the result of encoding one clip and decides the next step of the sequential export.
 */
package com.prirorix.imoviemaker.module.camera.superCamera;

import android.text.TextUtils;

import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.module.edit.model.SaveFailEvent;
import com.prirorix.imoviemaker.tools.av.encode.VideoEncoder;
import com.prirorix.imoviemaker.utils.file.FileUtils;

import java.io.File;
import java.util.List;

class RecorderFileCallback implements VideoEncoder.EncodeListener {

    final CameraRecorder recorder;

    RecorderFileCallback(CameraRecorder recoder) {
        this.recorder = recoder;
    }

    @Override
    public void onComplete(File output) {
        String videoPath = output.getAbsolutePath();
        // Clips with an existing audio file go through splitAudio, whose callback advances index;
        // any other clip records the encoded file and moves to the next clip directly.
        if (!TextUtils.isEmpty(recorder.audioPath) && FileUtils.fileExists(recorder.audioPath)) {
            recorder.splitAudio(videoPath);
        } else {
            recorder.index = recorder.index + 1;
            recorder.audioFiles.add(videoPath);
            recorder.exportNext();
        }
    }

    @Override
    public void onError() {
        List<String> outputs = recorder.editor.getTempFiles();
        // List.remove(int) drops the entry at the current clip position, and exporting is cleared
        // so a new export can start.
        outputs.remove(recorder.index);
        recorder.exporting = false;

        EventBusHelper.post(new SaveFailEvent());
    }

    @Override
    public void onProgress(float progress, long decodedSize) {
        recorder.updateProgress(progress);
    }

}
