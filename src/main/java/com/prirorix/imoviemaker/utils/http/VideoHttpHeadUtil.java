/*
 * Returns the first non-empty country code from the SIM, the mobile network and the default
 * locale, in that order, so a device without telephony still gets a value.
 */
package com.prirorix.imoviemaker.utils.http;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The user's country code: the SIM's country, else the network's, else the locale's.
 */
public class VideoHttpHeadUtil {

    public static String getLocalCountry(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            if (!TextUtils.isEmpty(tm.getSimCountryIso())) {
                return tm.getSimCountryIso();
            }
            if (!TextUtils.isEmpty(tm.getNetworkCountryIso())) {
                return tm.getNetworkCountryIso();
            }
        }
        // The locale's country may itself be empty when the locale names only a language.
        return Locale.getDefault().getCountry();
    }
}
