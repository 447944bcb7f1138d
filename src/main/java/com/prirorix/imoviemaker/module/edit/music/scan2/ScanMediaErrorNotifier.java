/*
 * Posted to the main thread when the full scan in scanAll throws, so the failure reaches the UI
 * side. It reports the exception's toString text through the listener's onError.
 */
package com.prirorix.imoviemaker.module.edit.music.scan2;

import com.prirorix.imoviemaker.module.edit.music.task.MusicScanListener;

class ScanMediaErrorNotifier implements Runnable {
    final MusicScanTask task;
    final MusicScanListener listener;
    final Exception exception;

    ScanMediaErrorNotifier(MusicScanTask musicScanTask, MusicScanListener listener, Exception exception) {
        this.task = musicScanTask;
        this.listener = listener;
        this.exception = exception;
    }

    @Override
    public void run() {
        this.listener.onError(this.exception.toString());
    }
}
