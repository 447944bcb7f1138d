/*
 * Reads two stored status strings from the application's shared preferences and hands them out
 * under several accessor names. init fills a static holder and replaces any earlier instance each
 * time it runs. getChannel and getChannelId both return status01 and getFrom returns status02, so
 * every accessor reads one of the same two keys.
 */
package com.prirorix.imoviemaker.user;

import android.content.Context;

import com.prirorix.imoviemaker.application.AppHolder;

public class UserStatusManager {
    private static UserStatusManager instance = null;

    private UserStatusManager(Context context) {

    }

    public static void init(Context context) {
        instance = new UserStatusManager(context);
    }

    /**
     * Returns null until init has run; callers reaching this first get no instance.
     */
    public static UserStatusManager getInstance() {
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

    /**
     * The install channel: status01 (media_source, or "orig" for organic installs).
     */
    public String getChannel() {
        return readStatus01();
    }

    /**
     * Where the install came from: status02 (the campaign).
     */
    public String getFrom() {
        return readStatus02();
    }

    /**
     * The notification channel id is the install channel.
     */
    public String getChannelId() {
        return getChannel();
    }

}
