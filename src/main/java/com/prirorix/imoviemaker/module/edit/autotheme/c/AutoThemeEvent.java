/*
 * Holds one int, set by the constructor and read back through getIndex.
 */
package com.prirorix.imoviemaker.module.edit.autotheme.c;

public class AutoThemeEvent {
    private int value;

    public AutoThemeEvent(int value) {
        this.value = value;
    }

    public int getIndex() {
        return value;
    }
}
