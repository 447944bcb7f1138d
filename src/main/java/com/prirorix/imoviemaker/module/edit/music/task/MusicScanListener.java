/*
 * Callback contract for a local audio scan, reporting its start, a running count, the scanned and
 * final lists, and errors as text.
 */
package com.prirorix.imoviemaker.module.edit.music.task;

import com.prirorix.imoviemaker.tools.audio.AudioBean;

import java.util.List;

/**
 * Callbacks of a local music scan.
 */
public interface MusicScanListener {

    void onStart();

    void onProgress(int count);

    /**
     * The final list of a scan (or of a cancelled one, with what it had).
     */
    void onFinished(List<? extends AudioBean> result);

    /**
     * The scan worker is done; the manager stores the list and passes it on.
     */
    void onScanned(List<? extends AudioBean> result);

    void onError(String error);
}
