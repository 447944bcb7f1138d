/*
 * Singleton, created by init, that keeps the Google Play install referrer and an install-tracked
 * flag in a PreferenceStore. Each path that needs app state either acts at once, when AppHolder
 * reports initialized, or registers a one-shot AppReadyEvent subscriber that does the same work
 * later. The static entry points onAppReady and onReferrerReceived dereference the instance, so
 * init must run first.
 */
package com.prirorix.imoviemaker.statistics.referrer;

import android.content.Context;
import android.text.TextUtils;

import com.prirorix.imoviemaker.application.AppHolder;
import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.common.TaskRunner;
import com.prirorix.imoviemaker.preference.PreferenceStore;

public class GaInstallTracker {
    private static GaInstallTracker instance;

    private Context context;
    private PreferenceStore preferences;
    private String referrer;

    private GaInstallTracker(Context context) {
        this.context = context.getApplicationContext();

        // Either way, the install check starts 30 seconds after the app is ready, through
        // InstallCheckTask.
        if (AppHolder.getInstance() != null && AppHolder.getInstance().isInitialized()) {
            scheduleInstallCheck();
        } else {
            EventBusHelper.register(new AppReadySubscriber(this));
        }
    }

    /**
     * Looked up lazily and cached, so AppHolder only needs to be available on first use.
     */
    private PreferenceStore getPreferences() {
        if (preferences == null) {
            preferences = AppHolder.getInstance().getPreferenceStore();
        }
        return preferences;
    }

    private boolean hasTrackedInstall() {
        boolean defaultValue = false;

        return getPreferences().getBoolean("key_ga_had_track_installed", defaultValue);
    }

    private void trackInstallWhenReady() {
        if (AppHolder.getInstance() != null && AppHolder.getInstance().isInitialized()) {
            finishInstallCheck();
        } else {
            EventBusHelper.register(new InstallTrackSubscriber(this));
        }
    }

    /**
     * Writes true only when the flag is unset; a second call does nothing.
     */
    final void trackInstallIfNotDone() {
        if (!hasTrackedInstall()) {
            setTrackedInstall(true);
        }
    }

    final void scheduleInstallCheck() {
        // 30000 ms is 30 seconds, and the task runs on the main thread.
        TaskRunner.postToMainDelayed(new InstallCheckTask(this), 30000L);
    }

    final void finishInstallCheck() {
        // Clearing first makes the following check always see false and write true.
        setTrackedInstall(false);
        trackInstallIfNotDone();
    }

    public static void init(Context context) {
        instance = new GaInstallTracker(context);
    }

    final void saveReferrer(String referrer) {
        getPreferences().putString("key_google_play_install_referrer", referrer);
        getPreferences().apply();
    }

    private void setTrackedInstall(boolean result) {
        getPreferences().putBoolean("key_ga_had_track_installed", result);
        getPreferences().apply();
    }

    /**
     * Empty or null referrers are ignored; otherwise the value is saved now or once AppReadyEvent
     * arrives.
     */
    private void handleReferrer(String referrer) {
        if (TextUtils.isEmpty(referrer)) {
            return;
        }

        this.referrer = referrer;

        if (AppHolder.getInstance() != null && AppHolder.getInstance().isInitialized()) {
            saveReferrer(referrer);
        } else {
            EventBusHelper.register(new ReferrerSubscriber(this, referrer));
        }

    }

    public static void onAppReady() {
        instance.trackInstallWhenReady();
    }

    public static void onReferrerReceived(String referrer) {
        instance.handleReferrer(referrer);
    }
}
