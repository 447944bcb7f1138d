/*
 * Process-wide singleton that turns statistics events into "||"-joined strings. It holds each
 * event in a pending list until the app is initialized and, for unchecked events, until the user
 * policy is agreed. Creating the instance registers two one-shot subscribers whose first events
 * call flush, which replays every held event through the entry point that first queued it. Events
 * that pass the gate are appended to an in-memory upload queue that getUploadQueue returns
 * directly, and no method of this class removes entries from it.
 */
package com.prirorix.imoviemaker.statistics;

import com.prirorix.imoviemaker.application.AppHolder;
import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.module.home.policy.UserPolicy;

import java.util.ArrayList;
import java.util.List;

class StatisticsQueue {
    /**
     * Snapshot of one held event; deferred records whether it came from enqueueDeferred or
     * enqueue, so dispatch retries the same path.
     */
    private static class PendingEvent {
        private int typeId;

        private int subType;

        private String message;

        private boolean checked;

        private boolean deferred;

        public PendingEvent(int type, int subType, String msg, boolean flag, boolean flag1) {
            typeId = type;
            this.subType = subType;
            message = msg;
            checked = flag;
            deferred = flag1;
        }

        /**
         * Replaying applies the readiness and policy checks again, so an event that is still
         * blocked is added back to the pending list.
         */
        public void dispatch() {
            if (deferred) {
                StatisticsQueue.enqueueDeferred(typeId, subType, message,
                        checked);
                return;
            } else {
                StatisticsQueue.enqueue(typeId, subType, message, checked);
                return;
            }
        }
    }

    private static final StatisticsQueue instance = new StatisticsQueue();
    private final List<PendingEvent> pendingEvents = new ArrayList<>();
    // Records ready to be uploaded: type, subtype, the record and the day since first start.
    private final List<String> uploadQueue = new ArrayList<>();

    private StatisticsQueue() {
        // Each subscriber triggers at most one flush, on the first AppReadyEvent and the first
        // UserPolicyState respectively.
        EventBusHelper.register(new AppEventFlushSubscriber(this));
        EventBusHelper.register(new HomeEventFlushSubscriber(this));
    }

    static void enqueueDeferred(int type, int subType, String msg, boolean flag) {
        boolean ready = AppHolder.getInstance().isInitialized();

        if (!ready) {
            instance.pendingEvents.add(new PendingEvent(type, subType, msg, flag, true));
        } else {
            // After init, checked events and events with policy already agreed go straight to
            // the upload queue.
            if (flag || UserPolicy.isPolicyAgreed()) {
                enqueue(type, subType, msg, flag);
                return;
            }

            instance.pendingEvents.add(new PendingEvent(type, subType, msg, false, true));
        }
    }

    final void flush() {
        // Copying before clearing is required: dispatch can add the event straight back to
        // pendingEvents, which would break iteration over the live list.
        List<PendingEvent> list = new ArrayList<>(pendingEvents);
        pendingEvents.clear();

        for (PendingEvent event : list) {
            event.dispatch();
        }
    }

    // Events are held back until the app is initialized and, unless checked, the user policy is agreed.
    static void enqueue(int type, int subType, String msg, boolean flag) {

        boolean ready = AppHolder.getInstance().isInitialized();

        if (!ready) {
            instance.pendingEvents.add(new PendingEvent(type, subType, msg, flag, false));
        } else if (!flag && !UserPolicy.isPolicyAgreed()) {
            instance.pendingEvents.add(new PendingEvent(type, subType, msg, false, false));
        } else {
            long currentTime = System.currentTimeMillis();
            long firstTime = AppHolder.getInstance().getPreferences().getLong("key_first_start_app_time", currentTime);
            // Whole days since first start, rounded down; e.g. a 90,000,000 ms gap divided by
            // 86,400,000 gives 1. A missing preference defaults to now, giving day 0.
            long firstDay = (currentTime - firstTime) / (24L * 60L * 60L * 1000L);
            // Example result for type 101, subtype 1: "101||1||<record>||1".
            instance.uploadQueue.add(type + "||" + subType + "||" + msg + "||" + firstDay);
        }
    }

    static List<String> getUploadQueue() {
        return instance.uploadQueue;
    }
}
