/*
 * Names executor threads "VideoListManager #1", "#2" and so on; the atomic counter keeps the
 * numbers unique when threads are created concurrently.
 */
package com.prirorix.imoviemaker.module.filelist;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class ManagerThreadFactory implements ThreadFactory {

    private final AtomicInteger threadCount = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, "VideoListManager #" + this.threadCount.getAndIncrement());
    }
}
