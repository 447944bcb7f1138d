/*
 * Loads every effect into a ClipItem on a background thread, appends it to the recorder's clips
 * and reports load progress, success or failure to the listener. Loading stops at the first effect
 * whose frames fail to load; the listener then gets onFailed and the clips already loaded are
 * recycled. An empty list also yields onFailed.
 */
package com.prirorix.imoviemaker.module.camera.superCamera;

import android.text.TextUtils;

import java.util.List;

class ExportTask implements Runnable {

    final CameraRecorder recorder;

    final List clips;

    final CameraRecorder.ExportListener listener;

    ExportTask(CameraRecorder recoder, List clips, CameraRecorder.ExportListener listener) {
        this.recorder = recoder;
        this.clips = clips;
        this.listener = listener;
    }

    @Override
    public void run() {
        // The effect count is the divisor for combined loading progress in FrameProgressCallback.
        int totalFrames = clips.size();
        this.recorder.progress = 0;
        if (clips != null && !clips.isEmpty()) {

            boolean allLoaded = true;

            for (SuperEffectInfo clip : (List<SuperEffectInfo>) clips) {
                if (!allLoaded) break;
                ClipItem effectItem = new ClipItem();
                effectItem.load(clip.getPath(), new FrameProgressCallback(this, totalFrames));
                allLoaded = effectItem.isLoaded();
                if (allLoaded) {

                    effectItem.setOutputPath(ClipItem.firstFilePath(clip.getDirPath()));
                    effectItem.setCoverPath(clip.getCoverPath());
                    effectItem.setCaption(clip.getCaption());
                    effectItem.setSubtitle(clip.getSubtitle());
                    // Tips from the effect folder's JSON file replace the default empty text only
                    // when present.
                    String tips = recorder.readTips(clip.getPath());
                    if (!TextUtils.isEmpty(tips)) {
                        effectItem.setTips(tips);
                    }
                    recorder.clips.add(effectItem);
                } else {

                    listener.onFailed();
                }
            }
            if (allLoaded) {
                listener.onSuccess();
            } else {
                this.recorder.recycleBitmaps();
            }
        } else {
            listener.onFailed();
        }
    }
}
