/*
 * Scan listener that forwards to MusicLocalStoreActivity through a WeakReference, checking before
 * each call that the activity still exists and its finishing field is false. onScanned and onError
 * both route into onFinished, so the page gets one kind of finished call for a completed,
 * cancelled or failed scan.
 */
package com.prirorix.imoviemaker.module.edit.music.scan2;

import com.prirorix.imoviemaker.module.edit.music.activity.MusicLocalStoreActivity;
import com.prirorix.imoviemaker.module.edit.music.task.MusicScanListener;
import com.prirorix.imoviemaker.tools.audio.AudioBean;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Passes scan results to the local music page without keeping it alive; nothing is passed once
 * the page is gone or closing.
 */
public class WeakMusicScanListener implements MusicScanListener {

    final WeakReference<MusicLocalStoreActivity> activityRef;

    public WeakMusicScanListener(WeakReference<MusicLocalStoreActivity> activityRef) {
        this.activityRef = activityRef;
    }

    private MusicLocalStoreActivity activity() {
        MusicLocalStoreActivity activity = activityRef.get();
        // Null when the activity was collected or is finishing; every forward checks this result.
        return activity == null || activity.finishing ? null : activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(int count) {
        MusicLocalStoreActivity activity = activity();
        if (activity != null) {
            activity.onScanProgress(count);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onFinished(List<? extends AudioBean> result) {
        MusicLocalStoreActivity activity = activity();
        if (activity != null) {
            // The unchecked cast holds for reading, since every element is an AudioBean or a
            // subtype of it.
            activity.onScanFinished((List<AudioBean>) result);
        }
    }

    @Override
    public void onScanned(List<? extends AudioBean> result) {
        onFinished(result);
    }

    @Override
    public void onError(String error) {
        // An error arrives as a finished call with a null list, so the page must handle null; the
        // error text itself is dropped.
        onFinished(null);
    }
}
