/*
 * Runnable that reschedules a view's frame range from its paint bean's mode and strength, then
 * removes itself from pendingTasks.
 */
package com.prirorix.imoviemaker.module.edit.magic;

class MagicGifRedrawTask implements Runnable {
    final MagicGifImageView view;

    MagicGifRedrawTask(MagicGifImageView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.scheduleFrameRange(view.magicPaintBean.getMode(),
            view.magicPaintBean.getStrength());
        view.pendingTasks.remove(this);
    }
}
