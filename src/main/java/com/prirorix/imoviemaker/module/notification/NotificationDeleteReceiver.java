/*
 * Cancels the notification that a deleted notification's intent names, after checking the action.
 */
package com.prirorix.imoviemaker.module.notification;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Gets "action_cancel" when the user removes a local notification and cancels it by its
 * "notificationId" (the id NotificationPoster posted it under).
 */
public class NotificationDeleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("action_cancel".equals(intent.getAction())) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(notificationId(intent.getStringExtra("notificationId")));
        }
    }

    /**
     * The id is a decimal integer string; an empty or non-numeric id stands for 0.
     */
    static int notificationId(String id) {
        try {
            // A null id also ends in the catch, since parseInt throws NumberFormatException for
            // null. "42" gives 42, while "2147483648" is beyond int and gives 0.
            return Integer.parseInt(id);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
