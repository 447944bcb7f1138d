/*
 * Wraps the app's private PlayPay SharedPreferences file with string and boolean getters and
 * setters. getInstance keeps the first instance it makes, and every write goes through one shared
 * Editor and is committed at once.
 */
package os.sdk.playpay.billingmodule.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
    private static SharedPreferencesUtil mSharedPreferencesUtil;

    private SharedPreferences mPreferences;
    private SharedPreferences.Editor mEditor;
    public static final String SPNAME = "PlayPay";

    /**
     * The constructor is public, so more instances can be made, and they all open the same named
     * file.
     */
    public SharedPreferencesUtil(Context context) {
        mPreferences = context.getSharedPreferences(SPNAME, Context.MODE_PRIVATE);
        mEditor = mPreferences.edit();
    }

    public static SharedPreferencesUtil getInstance(Context context) {
        // Only the first context passed is used; later calls return the instance built from it.
        if (mSharedPreferencesUtil == null) {
            mSharedPreferencesUtil = new SharedPreferencesUtil(context);
        }
        return mSharedPreferencesUtil;
    }

    public String getString(String key) {
        // A missing key gives an empty string, not null.
        return mPreferences.getString(key, "");
    }

    public boolean getBoolean(String key, boolean def) {
        return mPreferences.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        mEditor.putBoolean(key, value);
        // commit writes to disk synchronously and blocks the calling thread; its success result is
        // discarded.
        mEditor.commit();
    }

    public void putString(String key, String value) {
        mEditor.putString(key, value);
        mEditor.commit();
    }


    public void remove(String key) {
        mEditor.remove(key);
        mEditor.commit();
    }
}
