/*
 * Runnable that shows one frame on a MagicGifImageView and then removes itself from that view's
 * pendingTasks, so the set keeps only tasks still waiting.
 */
package com.prirorix.imoviemaker.module.edit.magic;

class MagicGifDrawFrameTask implements Runnable {
    final MagicGifImageView view;
    final int frameIndex;

    MagicGifDrawFrameTask(MagicGifImageView view, int frameIndex) {
        this.view = view;
        this.frameIndex = frameIndex;
    }

    @Override
    public void run() {
        view.showFrame(frameIndex);
        view.pendingTasks.remove(this);
    }
}
