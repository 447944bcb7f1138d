/*
 * Makes SimplePool usable from several threads by running acquire and release, including the
 * duplicate check, under one private lock.
 */
package com.prirorix.imoviemaker.image.gl;

public class SynchronizedPool<T> extends SimplePool<T> {
    private final Object lock = new Object();

    public SynchronizedPool(int maxPoolSize) {
        super(maxPoolSize);
    }

    @Override
    public T acquire() {
        T result;
        synchronized (this.lock) {
            result = super.acquire();
        }
        return result;
    }

    @Override
    public boolean release(T t) {
        boolean result;
        synchronized (this.lock) {
            result = super.release(t);
        }
        return result;
    }
}
