/*
 * A fixed-capacity LIFO pool backed by an array, so acquire returns the most recently released
 * object.
 */
package com.prirorix.imoviemaker.image.gl;

public class SimplePool<T> implements Pool<T> {
    private final Object[] pool;
    private int poolSize;

    public SimplePool(int maxPoolSize) {
        if (maxPoolSize <= 0) {
            throw new IllegalArgumentException("The max pool size must be > 0");
        }
        this.pool = new Object[maxPoolSize];
    }

    private boolean isInPool(T t) {
        for (int i = 0; i < this.poolSize; i++) {
            // Compares by identity, scanning the whole pool on every release.
            if (this.pool[i] == t) {
                return true;
            }
        }
        return false;
    }

    @Override
    public T acquire() {
        if (this.poolSize <= 0) {
            // An empty pool returns null, so callers must create a new object.
            return null;
        }
        int i = this.poolSize - 1;
        T t = (T) this.pool[i];
        this.pool[i] = null;
        this.poolSize--;
        return t;
    }

    @Override
    public boolean release(T t) {
        // Releasing an object already held throws. Once the pool is full, release returns false
        // and the object is not kept.
        if (isInPool(t)) {
            throw new IllegalStateException("Already in the pool!");
        } else if (this.poolSize >= this.pool.length) {
            return false;
        } else {
            this.pool[this.poolSize] = t;
            this.poolSize++;
            return true;
        }
    }
}
