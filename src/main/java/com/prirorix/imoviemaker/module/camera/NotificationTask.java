/*
 * Turns on the new-theme notification on the theme button and sets its image to the theme's
 * display icon. ThemeLoadCallback posts this through runOnUiThread because Android views must be
 * changed on the UI thread.
 */
package com.prirorix.imoviemaker.module.camera;

import com.prirorix.imoviemaker.greendao.entity.NewThemeItemBean;

/**
 * 展示最新主题通知
 */

class NotificationTask implements Runnable
{
    final ThemeLoadCallback owner;
    final NewThemeItemBean theme;

    NotificationTask(ThemeLoadCallback loadCallback, NewThemeItemBean themeItemBean)
    {
        super();
        owner = loadCallback;
        theme = themeItemBean;
    }

    public void run()
    {
        owner.fragment.themeGifView.setNotificationVisible(true);
        owner.fragment.themeGifView.setRenderingsViewUrl(theme.getDisplayIcon());//展示最新主题通知
    }
}
