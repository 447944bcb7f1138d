package com.prirorix.imoviemaker.user;

import android.content.Context;

import com.prirorix.imoviemaker.application.AppHolder;

public class UserStatus {
    private static UserStatus instance = null;

    private UserStatus(Context context) {

    }

    public static void init(Context context) {
        instance = new UserStatus(context);
    }

    /**
     * Returns null until init has run; callers reaching this first get no instance.
     */
    public static UserStatus getInstance() {
        return instance;
    }

    public String readStatus02() {
        // Defaults to "0" when the key has never been written.
        return AppHolder.getInstance().getPreferences().getString("user_status02", "0");
    }

    public String readStatus01() {
        // Defaults to an empty string when the key has never been written.
        return AppHolder.getInstance().getPreferences().getString("user_status01", "");
    }

}
