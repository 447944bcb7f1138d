package com.prirorix.imoviemaker.common;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * The helper class to run short tasks in worker thread or in main thread.
 */
public class TaskRunner {
    /** The worker thread. */
    private static final HandlerThread workerThread;

    /** The handler for worker thread. */
    private static final Handler workerHandler;

    /** The handler for main thread. */
    private static final Handler mainHandler;

    static {
        // A single worker thread runs posted tasks in order. It is never quit, so it lives as long
        // as the process.
        workerThread = new HandlerThread("Short-Task-Worker-Thread");
        workerThread.start();

        workerHandler = new Handler(workerThread.getLooper());

        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Posts a task in work thread.
     */
    public static void postToWorker(Runnable task) {
        postTo(workerHandler, task);
    }

    /**
     * Posts a task in main thread.
     */
    public static void postToMain(Runnable task) {
        postTo(mainHandler, task);
    }

    /**
     * Removes a task in main thread.
     */
    public static void cancelOnMain(Runnable task) {
        // This only removes pending main-thread posts of this exact Runnable instance; worker
        // posts are not affected.
        removeCallbacks(mainHandler, task);
    }

    /**
     * Posts a task in main thread with delay.
     */
    public static void postToMainDelayed(Runnable task, long delayMillis) {
        postDelayedTo(mainHandler, task, delayMillis);
    }

    private static void removeCallbacks(Handler handler, Runnable task) {
        handler.removeCallbacks(task);
    }

    private static void postTo(Handler handler, Runnable task) {
        handler.post(task);
    }

    private static void postDelayedTo(Handler handler, Runnable task, long delay) {
        // A zero or negative delay posts immediately instead of calling postDelayed.
        if (delay <= 0) {
            postTo(handler, task);
        } else {
            handler.postDelayed(task, delay);
        }
    }
}
