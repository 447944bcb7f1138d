/*
 * Reads whether the user-policy agreement flag is set in the app's preference store, and
 * isPolicyAgreed simply delegates to readPolicyAgreed.
 */
package com.prirorix.imoviemaker.module.home.policy;

import com.prirorix.imoviemaker.application.AppHolder;
import com.prirorix.imoviemaker.preference.PreferenceStore;

public class UserPolicy {
    public static boolean isPolicyAgreed() {
        return readPolicyAgreed();
    }

    public static boolean readPolicyAgreed() {
        PreferenceStore mPreferences = AppHolder.getInstance().getPreferenceStore();
        if (mPreferences != null) {
            return mPreferences.getBoolean("key_has_agree_user_policy", false);
        }
        // A missing store counts as no agreement, the same as an unset flag.
        return false;
    }
}
