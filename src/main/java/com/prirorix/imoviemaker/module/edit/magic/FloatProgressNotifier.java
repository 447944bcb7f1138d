/*
 * Refreshes one row on the main thread, with the raw progress as a Float payload. onBindViewHolder
 * only treats Integer payloads specially, so this payload causes a full rebind.
 */
package com.prirorix.imoviemaker.module.edit.magic;

class FloatProgressNotifier implements Runnable {
    final MagicPaintAdapter adapter;
    final int position;
    final float progress;

    FloatProgressNotifier(MagicPaintAdapter magicPaintAdapter, int i, float f) {
        this.adapter = magicPaintAdapter;
        this.position = i;
        this.progress = f;
    }

    @Override
    public void run() {
        this.adapter.notifyItemChanged(this.position, Float.valueOf(this.progress));
    }
}
