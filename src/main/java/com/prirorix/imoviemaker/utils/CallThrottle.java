package com.prirorix.imoviemaker.utils;

import android.support.v4.util.ArrayMap;

public class CallThrottle {

    /**
     * Keyed by the caller's hashCode, so distinct objects with equal hashes share one throttle
     * window. Entries are never removed.
     */
    private static ArrayMap<Integer, Long> lastCallTimes = new ArrayMap<>();

    public static boolean allowCall(Object callSource) {
        // Default window of 2000 ms between allowed calls from the same source.
        return allowCallWithin(callSource, 2000);
    }

    /**
     * A blocked call does not refresh the stored time, so the window counts from the last allowed
     * call. A null source throws NullPointerException from hashCode.
     */
    public static boolean allowCallWithin(Object callSource, long protectDuration) {
        if (protectDuration <= 0) {
            throw new IllegalArgumentException("ProtectDuration must be positive number");
        }
        // Gets the hash code for the object
        int hash = callSource.hashCode();
        long now = System.currentTimeMillis();
        Long lastCall = lastCallTimes.get(hash);
        if (lastCall == null) {
            // No last record, call is allowed.
            lastCallTimes.put(hash, now);
            return true;
        } else if (now - lastCall < protectDuration) {
            // The last call is within {protectDuration} ms. So, call should be blocked.
            return false;
        } else {
            // Last call is outside of allowed call interval. So, call should be allowed.
            lastCallTimes.put(hash, now);
            return true;
        }
    }
}
