/*
 * Sets up the app's singletons in a fixed order in onCreate. First it sets the static instance,
 * then the user status, AppHolder, the subscription state, install tracking, alarms, the
 * notification task, remote config and attribution. Last it records the first start time, loads
 * the language, marks AppHolder initialized and posts AppReadyEvent. The three static getters all
 * return the same field, which is null until onCreate runs.
 */
package com.prirorix.imoviemaker.application;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;

import com.prirorix.imoviemaker.alarm.AlarmScheduler;
import com.prirorix.imoviemaker.application.event.AppReadyEvent;
import com.prirorix.imoviemaker.appsflyer.AppsFlyerManager;
import com.prirorix.imoviemaker.billing.SubscriptionManager;
import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.module.notification.NotificationFileTask;
import com.prirorix.imoviemaker.remoteconfig.RemoteConfigManager;
import com.prirorix.imoviemaker.statistics.referrer.GaInstallTracker;
import com.prirorix.imoviemaker.user.UserStatusManager;

/**
 * The application; the one Context the code reaches statically.
 */
public class VideoApplication extends Application {

    private static VideoApplication instance;

    public static VideoApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any init call, because code such as DBManager reaches the Context through
        // getAppContext.
        instance = this;
        UserStatusManager.init(this);
        // Must run before AppHolder.getInstance below, which would otherwise return null.
        AppHolder.init(this);
        SubscriptionManager.restoreState();
        GaInstallTracker.init(this);
        AlarmScheduler.init(this);
        // shows the notification bean file, once it is there, when the hourly alarm goes off
        new NotificationFileTask(this, "com.prirorix.imoviemaker.effect.action_notification_file",
                AlarmManager.INTERVAL_HOUR);
        // its first use registers it for the attribution result that starts a config fetch
        RemoteConfigManager.INSTANCE.getClass();
        AppsFlyerManager.INSTANCE.init();
        AppHolder holder = AppHolder.getInstance();
        // The contains check keeps the value from the first launch: later starts leave it alone,
        // so it holds the time of the first run in milliseconds since the epoch.
        if (!holder.getPreferences().contains("key_first_start_app_time")) {
            holder.getPreferences().putLong("key_first_start_app_time", System.currentTimeMillis());
        }
        // The language is loaded before the flag is set and the event is posted, so AppReadyEvent
        // subscribers find it already loaded.
        holder.getLanguageManager().initLanguage();
        holder.setInitialized(true);
        EventBusHelper.post(new AppReadyEvent());
    }
}
