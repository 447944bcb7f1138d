/*
 * Main-thread step that PlayerCallbackHandler posts when the theme flag is not set. It leaves
 * preview mode, shows the cover if the ready flag was set, and posts a refresh event if the
 * auto-theme flag was set, clearing each flag so it acts once.
 */
package com.prirorix.imoviemaker.module.edit.fragment;

import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.appsflyer.RefreshEvent;

class OwnerResumeTask implements Runnable {
    final PlayerCallbackHandler owner;

    OwnerResumeTask(PlayerCallbackHandler p) {
        owner = p;
    }

    @Override
    public void run() {
        owner.playerFragment.setPreviewMode(false);
        if (owner.playerFragment.playerReady) {
            owner.playerFragment.playerReady = false;
            owner.playerFragment.setCoverVisible(true);
        }
        if (owner.playerFragment.autoThemeEnabled) {
            owner.playerFragment.autoThemeEnabled = false;
            EventBusHelper.post(RefreshEvent.INSTANCE);
        }
    }
}
