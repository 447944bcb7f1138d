/*
 * Event carrying a single on/off flag, set by the constructor.
 */
package com.prirorix.imoviemaker.module.superpower.event;

public class ToggleState {

    public boolean enabled = false;

    public ToggleState(boolean enabled) {
        this.enabled = enabled;
    }
}
