/*
 * Delivers a failed scan's exception to the ScanFoldersTask callback as its toString text;
 * ScanFoldersTask posts this task to the main thread.
 */
package com.prirorix.imoviemaker.module.filelist;

class ErrorNotifyTask implements Runnable {

    final ScanFoldersTask manager;
    final Exception exception;

    ErrorNotifyTask(ScanFoldersTask scanFoldersTask, Exception exception) {
        this.manager = scanFoldersTask;
        this.exception = exception;
    }

    @Override
    public void run() {
        this.manager.callback.onError(this.exception.toString());
    }
}
