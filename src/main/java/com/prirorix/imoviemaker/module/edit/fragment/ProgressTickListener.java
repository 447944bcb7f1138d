/*
 * One-shot player listener that, on a start callback, unregisters itself and updates the GIF
 * manager's frames to the stored index.
 */
package com.prirorix.imoviemaker.module.edit.fragment;

import com.prirorix.imoviemaker.module.edit.magic.MagicGifManager;
import com.prirorix.imoviemaker.module.edit.player.NoOpMediaPlayerListener;

class ProgressTickListener extends NoOpMediaPlayerListener {
    final VideoEditProgressFragment progressFragment;
    /**
     * Passed to updateFrames, where the other listeners pass a seek position.
     */
    final int magicIndex;

    ProgressTickListener(VideoEditProgressFragment vef, int i) {
        super();
        progressFragment = vef;
        magicIndex = i;
    }

    @Override
    public void onStart2() {
        progressFragment.getPlayerFragment().removePlayerListener(this);
        MagicGifManager.getInstance().updateFrames(magicIndex);
    }
}
