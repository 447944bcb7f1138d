/*
 * A DownloadListener for tests that keeps every callback in thread-safe fields, so a test thread
 * can read what a background download reported.
 */
package com.prirorix.imoviemaker.net;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Records a download's callbacks; await() waits for completion, an error or a pause. */
class RecordingListener implements DownloadListener {
    /**
     * A copy-on-write list lets the test read or index the progress values while the download
     * thread is still adding to it.
     */
    final List<Float> progress = new CopyOnWriteArrayList<>();
    /**
     * The count is one, so the first of error, completion or pause opens await; later callbacks
     * only change the flags.
     */
    final CountDownLatch done = new CountDownLatch(1);
    volatile boolean started;
    volatile boolean completed;
    volatile boolean paused;
    volatile int error;

    @Override
    public void onStart() {
        started = true;
    }

    @Override
    public void onProgress(float value) {
        progress.add(value);
    }

    @Override
    public void onError(int statusCode) {
        error = statusCode;
        done.countDown();
    }

    @Override
    public void onComplete(long duration) {
        completed = true;
        done.countDown();
    }

    @Override
    public void onPause2() {
        paused = true;
        done.countDown();
    }

    /**
     * Throws after 20 seconds, so a download that hangs fails the test instead of blocking it.
     */
    RecordingListener await() throws InterruptedException {
        if (!done.await(20, TimeUnit.SECONDS)) {
            throw new AssertionError("download did not finish");
        }
        return this;
    }
}
