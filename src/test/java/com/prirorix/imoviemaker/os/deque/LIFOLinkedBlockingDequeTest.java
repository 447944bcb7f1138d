/*
 * Checks that LIFOLinkedBlockingDeque returns the newest element first even though elements go in
 * through offer, which on a plain LinkedBlockingDeque adds at the tail.
 */
package com.prirorix.imoviemaker.os.deque;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LIFOLinkedBlockingDequeTest {

    @Test
    public void offerThenRemoveIsLastInFirstOut() {
        LIFOLinkedBlockingDeque<Integer> deque = new LIFOLinkedBlockingDeque<>();
        deque.offer(1);
        deque.offer(2);
        deque.offer(3);
        assertEquals(Integer.valueOf(3), deque.remove());
        assertEquals(Integer.valueOf(2), deque.remove());
        assertEquals(Integer.valueOf(1), deque.remove());
    }
}
