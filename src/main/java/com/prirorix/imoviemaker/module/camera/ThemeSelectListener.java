/*
 * Opens the theme page from the camera screen's theme button. Both clicks log the button status,
 * hide the new-theme notification and turn its setting off. When a new theme is held, they pass
 * its id in the bundle and store it as "themes_last_id", which ThemeLoadCallback compares later;
 * otherwise they open the page with no arguments.
 */
package com.prirorix.imoviemaker.module.camera;

import android.os.Bundle;

import com.prirorix.imoviemaker.module.camera.view.ThemeGifView;
import com.prirorix.imoviemaker.module.edit.theme.fragment.VideoThemeFragment;

/**
 * 主题图标点击事件
 */

class ThemeSelectListener implements ThemeGifView.ThemeItemListener
{
    final CameraFragment fragment;

    ThemeSelectListener(CameraFragment cameraFragment)
    {
        super();
        fragment = cameraFragment;
    }

    @Override
    public void onThemeImageClick()
    {
        EventLog.logState(fragment.themeGifView.getStatus());
        fragment.themeGifView.hideNotification();
        fragment.appSettings.putBoolean("main_show_notification_view", false);
        if(fragment.newThemeItemBean!=null)
        {
            Bundle bundle = new Bundle();
            bundle.putLong("new_theme_id", fragment.newThemeItemBean.getId());
            // This false, against true in onRenderingsClick, is the only bundle difference between
            // the two clicks.
            bundle.putBoolean("click_new_theme", false);
            fragment.activity.openFragment(VideoThemeFragment.class, bundle);
            fragment.appSettings.putLong("themes_last_id", (fragment.newThemeItemBean.getId()));
        }
        else
        {
            fragment.activity.openFragment(VideoThemeFragment.class, null);
        }
    }

    @Override
    public void onRenderingsClick()
    {
        EventLog.logState(fragment.themeGifView.getStatus());
        fragment.themeGifView.hideNotification();
        fragment.appSettings.putBoolean("main_show_notification_view", false);
        if(fragment.newThemeItemBean!=null)//如果有最新主题的展示，点击进入的则直接定位到该主题
        {
            // Only this click logs an entry with the theme's id and name.
            EventLog.logEntry(fragment.newThemeItemBean.getId(), fragment.newThemeItemBean.getName());
            //保存最后访问的主题Id
            fragment.appSettings.putLong("themes_last_id", (fragment.newThemeItemBean.getId()));
            Bundle bundle = new Bundle();
            bundle.putLong("new_theme_id", fragment.newThemeItemBean.getId());
            bundle.putBoolean("click_new_theme", true);
            fragment.activity.openFragment(VideoThemeFragment.class, bundle);
        }
        else//否则直接进入主题页
        {
            fragment.activity.openFragment(VideoThemeFragment.class, null);
        }
    }
}
