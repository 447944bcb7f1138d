/*
 * Resumes a locked item's tap once the subscription flow reports a result, by running the
 * adapter's normal click handling for the same bean, holder and position. The OppEntrance argument
 * is not read.
 */
package com.prirorix.imoviemaker.module.edit.magic;

import com.prirorix.imoviemaker.subscribe.manager.OppCallback;
import com.prirorix.imoviemaker.subscribe.manager.OppEntrance;

class SubscribeCallback extends OppCallback {
    final PaintClickListener click;

    SubscribeCallback(PaintClickListener paintClickListener) {
        this.click = paintClickListener;
    }

    @Override
    public void onPremiumResult(OppEntrance oppEntrance) {
        this.click.adapter.handleItemClick(this.click.paintBean, this.click.holder, this.click.position);
    }
}
