/*
 * Event with an enabled flag, readable through the public field or getEnabled().
 */
package com.prirorix.imoviemaker.module.camera.event;

public class ShootingEvent {
    public boolean enabled;

    public ShootingEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
