/*
 * Ties a repeating RTC_WAKEUP alarm to an in-process receiver. The constructor registers a
 * receiver for the broadcast action, then schedules a package-bound broadcast of that action every
 * intervalMillis. Subclasses override onAlarm to do the work, since the base does nothing.
 */
package com.prirorix.imoviemaker.module.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * A task that AlarmManager runs every intervalMillis: the broadcast broadcastConstant goes off
 * first intervalMillis from now and calls onAlarm. filePath is the file the task works on.
 */
public class AlarmScheduler {

    protected Context mContext;
    protected final String mFilePath;

    public AlarmScheduler(Context context, String broadcastConstant, long intervalMillis, String filePath) {
        // The application context keeps the receiver registration and the alarm from holding on to
        // an activity.
        mContext = context.getApplicationContext();
        mFilePath = filePath;
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onAlarm();
            }
        };
        IntentFilter filter = new IntentFilter(broadcastConstant);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From TIRAMISU on, a receiver can declare whether it is exported; not exported keeps
            // it to this app's own broadcasts.
            mContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(receiver, filter);
        }
        // Setting the package makes the broadcast explicit to this app. With request code 0 and
        // FLAG_UPDATE_CURRENT, a second scheduler for the same action gets the same PendingIntent,
        // and its alarm replaces this one.
        Intent intent = new Intent(broadcastConstant).setPackage(mContext.getPackageName());
        PendingIntent operation = PendingIntent.getBroadcast(mContext, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + intervalMillis,
                intervalMillis, operation);
    }

    public void onAlarm() {
    }
}
