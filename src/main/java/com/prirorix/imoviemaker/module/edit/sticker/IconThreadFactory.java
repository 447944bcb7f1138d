/*
 * Names each worker thread from a shared counter starting at 1, giving TextIconTask # 1,
 * TextIconTask # 2 and so on.
 */
package com.prirorix.imoviemaker.module.edit.sticker;

import android.support.annotation.NonNull;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class IconThreadFactory implements ThreadFactory {

    /**
     * getAndIncrement is atomic, so concurrent newThread calls get distinct numbers.
     */
    private final AtomicInteger counter = new AtomicInteger(1);

    @Override
    public Thread newThread(@NonNull Runnable runnable) {
        return new Thread(runnable, "TextIconTask # " + counter.getAndIncrement());
    }
}
