/*
 * Maps a locale code to its downloaded language file, "language_<code>.lsr", inside the
 * app-private "lngres" directory, which getDir creates if it doesn't exist. For example, "pt_BR"
 * gives language_pt_BR.lsr.
 */
package com.prirorix.imoviemaker.common.language;

import android.content.Context;

import java.io.File;

public class LanguageFileUtils {
    public static File getLanguageDir(Context context) {
        return context.getDir("lngres", Context.MODE_PRIVATE);
    }

    public static String getLanguageFilePath(Context context, String localeCode) {
        return getLanguageFile(context, localeCode).getPath();
    }

    public static String getLanguageFileName(String localeCode) {
        return "language_" + localeCode + ".lsr";
    }

    public static File getLanguageFile(Context context, String localeCode) {
        return new File(getLanguageDir(context), getLanguageFileName(localeCode));
    }
}
