/*
 * Wraps a long set once at construction and read by getValue.
 */
package com.prirorix.imoviemaker.module.edit.model;

public class LongHolder {
    private long value;

    public LongHolder(long value) {
        this.value = value;
    }

    public long getValue() {
        return value;
    }
}
