/*
 * Singleton factory: each call to createExecutor builds a new pool of exactly five daemon threads
 * named MusicScan, fed by an unbounded queue.
 */
package com.prirorix.imoviemaker.module.edit.music.scan.executor;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The pool the music scan runs on. The scan task waits on the folder scanners it submits to the
 * same pool, so the pool keeps several threads.
 */
public class MusicScanExecutor {

    public static final MusicScanExecutor instance = new MusicScanExecutor();

    private static final int THREADS = 5;

    public ThreadPoolExecutor createExecutor() {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(THREADS, THREADS, 30L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), r -> {
                    Thread thread = new Thread(r, "MusicScan");
                    thread.setDaemon(true);
                    return thread;
                });
        // Even the core threads die after 30 idle seconds, so an idle pool holds no threads; being
        // daemons, they also never keep the JVM from exiting.
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }
}
