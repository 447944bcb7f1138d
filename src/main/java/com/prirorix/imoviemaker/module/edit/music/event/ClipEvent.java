/*
 * Immutable message holding start, end and a save flag, all set once in the constructor; receivers
 * decide from save whether to store the range or only play it.
 */
package com.prirorix.imoviemaker.module.edit.music.event;

/**
 * The music clip range chosen in the adjust pane: preview it, or save it. An end of -1 means
 * "replay the kept range".
 */
public class ClipEvent {

    private final int start;
    private final int end;
    private final boolean save;

    public ClipEvent(int start, int end, boolean save) {
        this.start = start;
        this.end = end;
        this.save = save;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public boolean isSave() {
        return save;
    }
}
