package com.prirorix.imoviemaker.os.deque;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * A deque whose offer and remove both work on the head, so elements come out in LIFO order.
 */
public class LIFOLinkedBlockingDeque<T> extends LinkedBlockingDeque<T> {
    /**
     * Only offer() and remove() are overridden here. Other inherited insert and take methods are
     * not.
     */
    @Override
    public boolean offer(T object) {
        return super.offerFirst(object);
    }

    @Override
    public T remove() {
        return super.removeFirst();
    }
}
