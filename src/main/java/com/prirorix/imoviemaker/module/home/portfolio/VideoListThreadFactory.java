/*
 * Creates the scan pool's threads, numbering each name from 1 upward so they can be told apart in
 * traces.
 */
package com.prirorix.imoviemaker.module.home.portfolio;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class VideoListThreadFactory implements ThreadFactory {
    private final AtomicInteger threadNumber = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable r) {
        Thread t = new Thread(r, "VideoListManager #" +
                threadNumber.getAndIncrement());
        return t;
    }
}
