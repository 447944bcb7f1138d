/*
 * Signals a loaded material list. True marks the magic list and false the sticker list.
 */
package com.prirorix.imoviemaker.module.resstore.event;

public class MaterialLoadSuccessEvent {

    private boolean magic;

    public MaterialLoadSuccessEvent(boolean magic) {
        this.magic = magic;
    }

    public boolean isMagic() {
        return this.magic;
    }
}
