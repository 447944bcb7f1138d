/*
 * Immutable message holding one screen point, x and y, set once at construction and only read
 * afterwards.
 */
package com.prirorix.imoviemaker.module.edit.music.event;

/**
 * Music was added: where (on screen) the bottom bar's tip about the clip button points.
 */
public class MusicAddEvent {

    private final int x;
    private final int y;

    public MusicAddEvent(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
