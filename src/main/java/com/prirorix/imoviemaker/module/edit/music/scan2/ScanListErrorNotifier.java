/*
 * Posted to the main thread when scanWithRootFolders throws, so the failure reaches the UI side.
 * It passes the exception's toString text to the listener's onError.
 */
package com.prirorix.imoviemaker.module.edit.music.scan2;

import com.prirorix.imoviemaker.module.edit.music.task.MusicScanListener;

class ScanListErrorNotifier implements Runnable {
    final MusicScanTask task;
    final MusicScanListener listener;
    final Exception exception;

    ScanListErrorNotifier(MusicScanTask musicScanTask, MusicScanListener listener, Exception exception) {
        this.task = musicScanTask;
        this.listener = listener;
        this.exception = exception;
    }

    @Override
    public void run() {
        this.listener.onError(this.exception.toString());
    }
}
