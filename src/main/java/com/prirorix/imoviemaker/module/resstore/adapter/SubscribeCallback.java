/*
 * Subscription result callback for list item actions. It keeps the listener that launched it, but
 * onPremiumResult does nothing with the result.
 */
package com.prirorix.imoviemaker.module.resstore.adapter;

import com.prirorix.imoviemaker.subscribe.manager.OppCallback;
import com.prirorix.imoviemaker.subscribe.manager.OppEntrance;

class SubscribeCallback extends OppCallback {
    final ItemActionListener owner;

    SubscribeCallback(ItemActionListener itemActionListener) {
        this.owner = itemActionListener;
    }

    @Override
    public void onPremiumResult(OppEntrance oppEntrance) {
    }
}
