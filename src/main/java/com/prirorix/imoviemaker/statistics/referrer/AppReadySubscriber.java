/*
 * One-shot EventBus listener that, on the first AppReadyEvent delivered on the main thread,
 * unregisters itself and has its GaInstallTracker schedule the delayed install check.
 */
package com.prirorix.imoviemaker.statistics.referrer;

import com.prirorix.imoviemaker.application.event.AppReadyEvent;
import com.prirorix.imoviemaker.common.EventBusHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppReadySubscriber {
    final GaInstallTracker owner;

    AppReadySubscriber(GaInstallTracker owner) {
        this.owner = owner;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AppReadyEvent event) {
        EventBusHelper.unregister(this);
        owner.scheduleInstallCheck();
    }
}
