package com.prirorix.imoviemaker.module.edit.theme.fragment;

import com.prirorix.imoviemaker.module.edit.download.ThemeManager;
import com.prirorix.imoviemaker.module.edit.theme.bean.VideoThemeItemBean;
import com.prirorix.imoviemaker.utils.PathUtils;

import java.util.TimerTask;

/**
 * Deletes a removed theme's folder on the Timer thread, off the UI thread.
 */
class ThemeDeleteTask extends TimerTask {

    final VideoThemeFragment fragment;
    final VideoThemeItemBean bean;

    ThemeDeleteTask(VideoThemeFragment fragment, VideoThemeItemBean bean) {
        this.fragment = fragment;
        this.bean = bean;
    }

    @Override
    public void run() {
        // The theme was unpacked into the theme folder under its id (VideoThemeItemBean.unpackTheme).
        ThemeManager.getInstance().deleteRecursive(PathUtils.getThemeDir() + bean.getId());
    }
}
