/*
 * Wraps one public, mutable int that the constructor argument initialises.
 */
package com.prirorix.imoviemaker.module.edit.autotheme.c;

public class ThemeIntHolder {
    public int value = 0;

    public ThemeIntHolder(int t) {
        value = t;
    }
}
