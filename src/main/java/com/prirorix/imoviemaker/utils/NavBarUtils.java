/*
 * Reads the platform's own navigation_bar_height dimension by name at run time; getIdentifier
 * gives 0 when the name is unknown, and that becomes height 0.
 */
package com.prirorix.imoviemaker.utils;

import android.content.Context;
import android.content.res.Resources;

public class NavBarUtils {

    /**
     * Height of the system navigation bar, 0 when the system declares none.
     */
    public static int getNavBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
