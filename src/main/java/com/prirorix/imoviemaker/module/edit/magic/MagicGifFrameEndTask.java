/*
 * Runnable that shows a frame and drops itself from the view's pendingTasks; on the final frame
 * with an end pending it marks one full play and posts MagicGifEndEvent.
 */
package com.prirorix.imoviemaker.module.edit.magic;

import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.module.edit.model.MagicGifEndEvent;

class MagicGifFrameEndTask implements Runnable {
    final MagicGifImageView view;
    final int frameIndex;

    MagicGifFrameEndTask(MagicGifImageView view, int frameIndex) {
        this.view = view;
        this.frameIndex = frameIndex;
    }

    @Override
    public void run() {
        view.showFrame(frameIndex);
        view.pendingTasks.remove(this);
        // Example: with 10 frame names only frameIndex 9 qualifies; clearing endPending makes the
        // event post once.
        if (view.endPending && frameIndex == view.frameNames.size() - 1) {
            view.onceEnd = true;
            view.endPending = false;
            EventBusHelper.post(new MagicGifEndEvent());
        }
    }
}
