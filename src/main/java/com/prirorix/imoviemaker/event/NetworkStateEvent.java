/*
 * Carries one flag fixed at construction: true when the network became available, false when it
 * was lost.
 */
package com.prirorix.imoviemaker.event;

/**
 * Posted when the network comes or goes.
 */
public class NetworkStateEvent {

    private final boolean available;

    public NetworkStateEvent(boolean available) {
        this.available = available;
    }

    public boolean isAvailable() {
        return this.available;
    }
}
