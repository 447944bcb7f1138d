/*
 * Second one-shot EventBus listener for StatisticsQueue: the first UserPolicyState post, delivered
 * on the main thread, triggers a flush of held events.
 */
package com.prirorix.imoviemaker.statistics;

import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.module.home.policy.state.UserPolicyState;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeEventFlushSubscriber {
    final StatisticsQueue owner;

    HomeEventFlushSubscriber(StatisticsQueue owner) {
        this.owner = owner;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserPolicyState event) {
        // Removed before flushing, so only the first UserPolicyState reaches it.
        EventBusHelper.unregister(this);
        owner.flush();
    }
}
