/*
 * Builds the query string from the default locale's language and country, the SDK level and the
 * device model, each value URL-encoded as UTF-8, for example
 * lang=en&country=US&sdk=33&model=My+Phone.
 */
package com.prirorix.imoviemaker.utils.params;

import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * The device parameters sent with the module list requests, as one URL-encoded query string
 * (callers put it into the URL's %s).
 */
public class AnalyticsParams {

    public static String encodeParams() {
        StringBuilder sb = new StringBuilder();
        append(sb, "lang", Locale.getDefault().getLanguage());
        append(sb, "country", Locale.getDefault().getCountry());
        append(sb, "sdk", String.valueOf(Build.VERSION.SDK_INT));
        append(sb, "model", Build.MODEL);
        return sb.toString();
    }

    private static void append(StringBuilder sb, String key, String value) {
        // The separator goes only between pairs, so the string never starts with &.
        if (sb.length() > 0) {
            sb.append('&');
        }
        try {
            // A null value, such as a missing model, is sent as an empty value, as in model=.
            sb.append(key).append('=').append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Keeps the key with an empty value.
            sb.append(key).append('=');
        }
    }
}
