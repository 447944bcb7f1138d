/*
 * Keeps the rate-to-unlock state. A stored flag says whether the user rated, and lockedFilters
 * holds the filter beans this instance marked as locked. filterLocked marks the configured filters
 * only while the flag is unset. unlock sets the flag, clears the mark on exactly those held beans
 * and posts UnlockEvent, so it changes no other beans.
 */
package com.prirorix.imoviemaker.module.rate;

import android.app.Activity;

import com.prirorix.imoviemaker.application.AppHolder;
import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.filter.data.FilterBean;
import com.prirorix.imoviemaker.module.home.HomeStats;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Rate-to-unlock: the filters named in the config are locked until the user rates the app; the
 * unlock is stored and announced with an UnlockEvent.
 */
public class GpRateManager {
    private static final String KEY_UNLOCKED = "gp_rate_unlocked";
    // Filter ids separated by '#', in the same form as the other list configs.
    private static final String KEY_LOCKED_FILTERS = "gp_rate_lock_filters";

    private static volatile GpRateManager instance;

    /**
     * Only beans passed through filterLocked on this instance; the list is not stored, so after a
     * restart it is rebuilt by the next filterLocked call.
     */
    private final List<FilterBean> lockedFilters = new ArrayList<>();

    public static GpRateManager getInstance() {
        // Double-checked locking on a volatile field, so every thread sees one fully built
        // instance.
        if (instance == null) {
            synchronized (GpRateManager.class) {
                if (instance == null) {
                    instance = new GpRateManager();
                }
            }
        }
        return instance;
    }

    public boolean isUnlocked() {
        return AppHolder.getInstance().getPreferenceStore().getBoolean(KEY_UNLOCKED, false);
    }

    public void filterLocked(List<FilterBean> filters) {
        if (isUnlocked()) {
            return;
        }
        // Example: the config "3#7" splits to ["3", "7"], so filters 3 and 7 are locked and 37 is
        // not, because ids are matched as whole strings.
        List<String> ids = Arrays.asList(AppHolder.getInstance().getConfig().getString(KEY_LOCKED_FILTERS, "").split("#"));
        for (FilterBean filter : filters) {
            if (ids.contains(String.valueOf(filter.getFilterId()))) {
                filter.setLockedForRate(true);
                lockedFilters.add(filter);
            }
        }
    }

    public void showRateDialog(Activity activity, boolean unlockFlow) {
        new RateDialog(activity, R.style.base_dialog_theme, true, activity.getString(R.string.rate_unlock_message), unlockFlow).show();
    }

    /**
     * Called once the user went to rate the app.
     */
    public void unlock() {
        AppHolder.getInstance().getPreferenceStore().putBoolean(KEY_UNLOCKED, true);
        for (FilterBean filter : lockedFilters) {
            filter.setLockedForRate(false);
        }
        lockedFilters.clear();
        EventBusHelper.post(new UnlockEvent());
    }

    /**
     * Reports that a panel with rate-locked items was opened (true: themes, false: filters).
     */
    public void reportUnlockState(boolean theme) {
        // Nothing is reported before any filter was locked or after unlock has cleared the list.
        if (!lockedFilters.isEmpty()) {
            HomeStats.reportUnlockRateGui(theme);
        }
    }
}
