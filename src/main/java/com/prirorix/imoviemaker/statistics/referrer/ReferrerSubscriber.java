/*
 * One-shot EventBus listener that holds a referrer string until the first AppReadyEvent, then
 * unregisters itself and has GaInstallTracker save it to preferences on the main thread.
 */
package com.prirorix.imoviemaker.statistics.referrer;

import com.prirorix.imoviemaker.application.event.AppReadyEvent;
import com.prirorix.imoviemaker.common.EventBusHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReferrerSubscriber {
    final GaInstallTracker owner;
    final String referrer;

    ReferrerSubscriber(GaInstallTracker owner, String referrer) {
        this.owner = owner;
        this.referrer = referrer;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AppReadyEvent event) {
        EventBusHelper.unregister(this);
        owner.saveReferrer(referrer);
    }
}
