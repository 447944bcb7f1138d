/*
 * Names pool threads "AsyncTask #1", "AsyncTask #2" and so on, numbered by one atomic counter per
 * factory.
 */
package com.prirorix.imoviemaker.tools.gpuimage.filter;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class TaskThreadFactory implements ThreadFactory {
    private final AtomicInteger mCount = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, "AsyncTask #" + this.mCount.getAndIncrement());
    }
}
