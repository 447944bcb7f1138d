/*
 * Event with a started flag, posted true by onGoingStart, false by onGoingEnd.
 */
package com.prirorix.imoviemaker.module.camera.event;

public class GoingStateEvent {
    private boolean started;

    public GoingStateEvent(boolean started) {
        this.started = started;
    }

    public boolean getStarted() {
        return this.started;
    }
}
