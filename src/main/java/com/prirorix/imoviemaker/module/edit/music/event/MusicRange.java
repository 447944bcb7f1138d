/*
 * Pairs a start and an end int, both set once by the constructor.
 */
package com.prirorix.imoviemaker.module.edit.music.event;

public class MusicRange {
    private int start;
    private int end;

    public MusicRange(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
