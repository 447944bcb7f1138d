/*
 * Event with an enabled flag; onShot posts it with false after a long press.
 */
package com.prirorix.imoviemaker.module.camera.event;

public class CameraToggleEvent {
    private boolean enabled;

    public CameraToggleEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return this.enabled;
    }
}
