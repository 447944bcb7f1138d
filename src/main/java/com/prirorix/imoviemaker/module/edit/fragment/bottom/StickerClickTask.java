/*
 * Runnable that simulates a tap on the sticker entry of the fragment its loader holds.
 */
package com.prirorix.imoviemaker.module.edit.fragment.bottom;

class StickerClickTask implements Runnable {
    final TextDataLoader holder;

    StickerClickTask(TextDataLoader holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.fragment.stickerLayout.performClick();
    }
}
