/*
 * Deferred half of the identity check in ReferrerReceiver: on the first AppReadyEvent it
 * unregisters itself and stores in preferences whether the parsed utm_send value equals a fixed
 * string.
 */
package com.prirorix.imoviemaker.statistics.referrer;

import com.prirorix.imoviemaker.application.AppHolder;
import com.prirorix.imoviemaker.application.event.AppReadyEvent;
import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.statistics.event.ReferrerParser;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FbIdentitySubscriber {
    final ReferrerReceiver receiver;
    final AppHolder appState;
    final ReferrerParser referrerParser;

    FbIdentitySubscriber(ReferrerReceiver receiver, AppHolder appState, ReferrerParser referrerParser) {
        this.receiver = receiver;
        this.appState = appState;
        this.referrerParser = referrerParser;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AppReadyEvent event) {
        EventBusHelper.unregister(this);
        // Reads preferences through AppHolder.getInstance() at event time rather than through the
        // stored appState, which may have been null when this object was built.
        AppHolder.getInstance().getPreferences().putBoolean("key_is_fb_check_identity", referrerParser.getUtmSend().equals("wbqchchjlxh"));
    }
}
