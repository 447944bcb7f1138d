/*
 * Signals a failed material list load. True marks the magic list and false the sticker list.
 */
package com.prirorix.imoviemaker.module.resstore.event;

public class MaterialLoadFailedEvent {

    private boolean magic;

    public MaterialLoadFailedEvent(boolean magic) {
        this.magic = magic;
    }

    public boolean isMagic() {
        return this.magic;
    }
}
