/*
 * Refreshes one row with the progress as a rounded-up percent Double payload; for example 0.456
 * gives ceil(45.6) = 46.0. Since the payload is not an Integer, it causes a full rebind.
 */
package com.prirorix.imoviemaker.module.edit.magic;

class PercentProgressNotifier implements Runnable {
    final MagicPaintAdapter adapter;
    final int position;
    final float progress;

    PercentProgressNotifier(MagicPaintAdapter magicPaintAdapter, int i, float f) {
        this.adapter = magicPaintAdapter;
        this.position = i;
        this.progress = f;
    }

    @Override
    public void run() {
        this.adapter.notifyItemChanged(this.position, Double.valueOf(Math.ceil((double) (this.progress * 100.0f))));
    }
}
