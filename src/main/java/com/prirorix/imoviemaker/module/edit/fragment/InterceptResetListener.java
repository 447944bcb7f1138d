/*
 * Player listener that, on a start callback, posts a main-thread task to dismiss the loading
 * overlay and restore touch, then unregisters itself from the owner's player fragment if that
 * fragment still exists.
 */
package com.prirorix.imoviemaker.module.edit.fragment;

import com.prirorix.imoviemaker.common.TaskRunner;
import com.prirorix.imoviemaker.module.edit.player.NoOpMediaPlayerListener;

class InterceptResetListener extends NoOpMediaPlayerListener {
    final PlayerReadyCallback owner;

    InterceptResetListener(PlayerReadyCallback p) {
        super();
        owner = p;
    }

    @Override
    public void onStart2() {
        TaskRunner.postToMain(new TextViewResetTask(this));
        if (owner.owner.fragment.getPlayerFragment() != null) {
            owner.owner.fragment.getPlayerFragment().removePlayerListener(this);
        }
    }
}
