/*
 * Holds a selected flag set once at construction and read back through getSelected.
 */
package com.prirorix.imoviemaker.module.edit.adapter;

public class SelectFlag {
    private boolean selected = false;
    public SelectFlag(boolean selected) {
        this.selected = selected;
    }

    public boolean getSelected() {
        return selected;
    }
}
