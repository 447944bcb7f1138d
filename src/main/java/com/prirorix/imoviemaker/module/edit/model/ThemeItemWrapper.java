/*
 * Wraps one VideoThemeItemBean in a private field that is set at construction and returned by
 * getThemeItem.
 */
package com.prirorix.imoviemaker.module.edit.model;

import com.prirorix.imoviemaker.module.edit.theme.bean.VideoThemeItemBean;

/**
 * A model wrapping a theme item.
 */

public class ThemeItemWrapper {
	private VideoThemeItemBean themeItem;

    public ThemeItemWrapper(VideoThemeItemBean themeItem) {
        this.themeItem = themeItem;
    }

    public VideoThemeItemBean getThemeItem() {
        return themeItem;
    }
}
