/*
 * Reads the country and language codes of the current default locale on every call.
 */
package com.prirorix.imoviemaker.utils;

import java.util.Locale;

public class AppUtils {

    public static String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
