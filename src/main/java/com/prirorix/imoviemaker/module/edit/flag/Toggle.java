/*
 * Holds one boolean flag, set once at construction and readable afterwards.
 */
package com.prirorix.imoviemaker.module.edit.flag;

/**
 * 是否激活
 */
public class Toggle {
    private boolean enabled;

    public Toggle(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
