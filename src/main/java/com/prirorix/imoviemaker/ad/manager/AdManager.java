/*
 * Decides whether ads are shown: isAdRemoved follows the subscription state, while isAdEnabled
 * always returns true.
 */
package com.prirorix.imoviemaker.ad.manager;

import com.prirorix.imoviemaker.billing.SubscriptionManager;

/**
 * Whether ads are shown: subscribers have them removed.
 */
public class AdManager {

    public static boolean isAdRemoved() {
        return SubscriptionManager.Companion.isSubscribed();
    }

    public static boolean isAdEnabled() {
        return true;
    }
}
