/*
 * One-shot EventBus listener that flushes a StatisticsQueue's held events on the main thread when
 * the first AppReadyEvent is posted.
 */
package com.prirorix.imoviemaker.statistics;

import com.prirorix.imoviemaker.application.event.AppReadyEvent;
import com.prirorix.imoviemaker.common.EventBusHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppEventFlushSubscriber {
    final StatisticsQueue owner;

    AppEventFlushSubscriber(StatisticsQueue owner) {
        this.owner = owner;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AppReadyEvent event) {
        // Unregistering first means later AppReadyEvent posts never flush again through this
        // object.
        EventBusHelper.unregister(this);
        owner.flush();
    }
}
