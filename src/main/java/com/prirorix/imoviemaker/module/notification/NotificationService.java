/*
 * A started service that turns a notification tap into an activity launch and then stops itself,
 * so nothing keeps running between taps.
 */
package com.prirorix.imoviemaker.module.notification;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

/**
 * Runs the tap of a local notification: opens the activity the notification names ("className")
 * with its "bundle", "extra" and "messageId", or the app's launcher screen when none is named.
 */
public class NotificationService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String className = intent.getStringExtra("className");
            Intent target;
            if (!TextUtils.isEmpty(className)) {
                // The class name is resolved inside this app's own package.
                target = new Intent().setClassName(this, className);
            } else {
                // This may be null for a package without a launcher entry, in which case nothing
                // is started.
                target = getPackageManager().getLaunchIntentForPackage(getPackageName());
            }
            if (target != null) {
                // Starting an activity from a service context needs a new task.
                target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Missing extras are copied as null values, so the target gets all three keys
                // either way.
                target.putExtra("bundle", intent.getStringExtra("bundle"));
                target.putExtra("extra", intent.getStringExtra("extra"));
                target.putExtra("messageId", intent.getStringExtra("messageId"));
                startActivity(target);
            }
        }
        // Stops only when startId is the latest start, so a tap that arrived meanwhile still runs.
        // START_NOT_STICKY keeps the system from restarting the service after a kill.
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
