/*
 * Holds one VideoThemeItemBean given at construction; the field is package-visible and
 * getThemeItem returns it.
 */
package com.prirorix.imoviemaker.module.edit.model;

import com.prirorix.imoviemaker.module.edit.theme.bean.VideoThemeItemBean;

public class ThemeItemHolder {

    VideoThemeItemBean themeItem;

    public ThemeItemHolder(VideoThemeItemBean themeItem) {
        this.themeItem = themeItem;
    }

    public VideoThemeItemBean getThemeItem() {
        return themeItem;
    }
}
