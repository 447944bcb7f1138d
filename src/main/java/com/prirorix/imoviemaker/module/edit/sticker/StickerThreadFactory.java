/*
 * Gives each worker thread a name made of the fixed prefix TextIconTask # and a counter starting
 * at 1.
 */
package com.prirorix.imoviemaker.module.edit.sticker;

import android.support.annotation.NonNull;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class StickerThreadFactory implements ThreadFactory {

    /**
     * getAndIncrement hands out 1, 2, 3 in call order, even across threads.
     */
    private final AtomicInteger counter = new AtomicInteger(1);

    @Override
    public Thread newThread(@NonNull Runnable runnable) {
        return new Thread(runnable, "TextIconTask # " + counter.getAndIncrement());
    }
}
