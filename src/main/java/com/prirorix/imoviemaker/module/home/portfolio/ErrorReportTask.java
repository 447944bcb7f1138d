/*
 * Runnable posted to the main thread that passes a scan failure to the scan's listener as the
 * exception's toString text.
 */
package com.prirorix.imoviemaker.module.home.portfolio;

class ErrorReportTask implements Runnable {

    final ScanTask scanTask;
    final Exception exception;

    ErrorReportTask(ScanTask scanTask, Exception exception) {
        this.scanTask = scanTask;
        this.exception = exception;
    }

    @Override
    public void run() {
        scanTask.listener.onError(exception.toString());
    }
}
