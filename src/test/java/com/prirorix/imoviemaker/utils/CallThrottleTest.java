/*
 * CallThrottle lets one call per source object through within a time window. allowCall uses a
 * default window, and allowCallWithin takes the window in milliseconds, which must be positive.
 */
package com.prirorix.imoviemaker.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CallThrottleTest {

    @Test
    public void secondCallFromTheSameSourceWithinTheWindowIsBlocked() {
        Object source = new Object();
        assertTrue(CallThrottle.allowCall(source));
        // The same source right away is blocked.
        assertFalse(CallThrottle.allowCall(source));
        // A different source object has its own window.
        assertTrue(CallThrottle.allowCall(new Object()));
    }

    @Test
    public void blockedCallDoesNotRestartTheWindow() throws InterruptedException {
        Object source = new Object();
        assertTrue(CallThrottle.allowCallWithin(source, 200));
        Thread.sleep(120);
        // At about 120 ms, still inside the 200 ms window, the call is blocked.
        assertFalse(CallThrottle.allowCallWithin(source, 200));
        Thread.sleep(120);
        // At about 240 ms the first window has ended; had the blocked call restarted it, this call
        // would be blocked until about 320 ms.
        assertTrue(CallThrottle.allowCallWithin(source, 200));
    }

    @Test(expected = IllegalArgumentException.class)
    public void windowMustBePositive() {
        CallThrottle.allowCallWithin(new Object(), 0);
    }
}
