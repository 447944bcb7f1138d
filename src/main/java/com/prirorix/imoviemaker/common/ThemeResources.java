/*
 * Lazily creates one shared holder of a Resources object picked from the theme package name saved
 * in the default shared preferences, and serves drawables from it. When the saved name is the
 * default theme's, the app's own resources are used. Otherwise a package context for the named
 * package supplies them, and the app's resources are used if that context can't be created. The
 * choice is made once in the constructor, so a later preference change doesn't reach an instance
 * that already exists.
 */
package com.prirorix.imoviemaker.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;

import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.utils.log.Logger;

public class ThemeResources {

    private static ThemeResources instance = null;

    private Resources themeResources;
    private Context appContext;

    private ThemeResources() {
        appContext = VideoApplication.getAppContext();
        loadThemeResources();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance, since the constructor
     * reads preferences and may create a package context.
     */
    public static synchronized ThemeResources getInstance() {
        if (instance == null) {
            instance = new ThemeResources();
        }
        return instance;
    }

    private void loadThemeResources() {
        if (isDefaultTheme()) {
            themeResources = appContext.getResources();
        } else {
            Context tempContext = null;
            // Any Throwable here, such as a package that isn't installed, leaves tempContext null,
            // so the app's own resources are used instead.
            try {
                tempContext = appContext.createPackageContext(getCurrentThemePackage(),
                        Context.CONTEXT_IGNORE_SECURITY);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if (tempContext != null) {
                themeResources = tempContext.getResources();
            } else {
                themeResources = appContext.getResources();
            }
        }
    }

    public String getCurrentThemePackage() {
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(
                VideoApplication.getAppContext());
        // Returns the stored theme package name, or the default theme's package name when nothing
        // is stored under the key.
        return p.getString("pref_cur_pkgname", "com.pteam.camera.default_theme");
    }

    /**
     * 当前是否为默认主题
     */
    public boolean isDefaultTheme() {
        return getCurrentThemePackage().equals("com.pteam.camera.default_theme");
    }

    /**
     * 获取主题中的drawable，exception 会返回默认主题的资源
     */
    public Drawable getThemeDrawable(int orginalResId) {
        try {
            if (isDefaultTheme()) {
                return themeResources.getDrawable(orginalResId);
            } else {
                // Resource ids differ between packages, so the id is translated through its entry
                // name. For example, an id whose entry is "ic_record" is looked up as drawable
                // "ic_record" in the theme package. getIdentifier returns 0 when there is no such
                // name, and that falls through to the app's own drawable.
                Resources defaultRes = appContext.getResources();
                String defaultName = defaultRes.getResourceEntryName(orginalResId);
                int resid = themeResources.getIdentifier(defaultName, "drawable", getCurrentThemePackage());
                if (resid > 0) {
                    return themeResources.getDrawable(resid);
                }
            }
        } catch (Throwable e) {
            Logger.error(ThemeResources.class.getSimpleName(), " getDrawable " + e.getMessage());
        }
        return appContext.getResources().getDrawable(orginalResId);
    }

}
