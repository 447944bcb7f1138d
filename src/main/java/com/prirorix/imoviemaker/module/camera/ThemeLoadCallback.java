/*
 * Decides whether a newly reported theme should be announced on the camera screen. It compares the
 * theme id with the stored last-visited and notified theme ids, and keeps the theme on the
 * fragment for ThemeSelectListener. When the theme's cache folder does not exist and the
 * notification setting is on, it posts NotificationTask to the UI thread.
 */
package com.prirorix.imoviemaker.module.camera;

import java.io.File;

import com.prirorix.imoviemaker.greendao.entity.NewThemeItemBean;
import com.prirorix.imoviemaker.module.edit.download.ThemeManager;
import com.prirorix.imoviemaker.utils.PathUtils;
import com.prirorix.imoviemaker.utils.file.FileUtils;

/**
 * 设置新主题
 */

class ThemeLoadCallback implements ThemeManager.OnNewThemeListener
{
    final CameraFragment fragment;

    ThemeLoadCallback(CameraFragment cameraFragment)
    {
        super();
        fragment = cameraFragment;
    }

    @Override
    public void onThemeLoaded(NewThemeItemBean newThemeItemBean)
    {
        long lastThemeId = fragment.appSettings.getLong("themes_last_id", -1L);//获取最后访问的主题Id
        // Stored as an int and widened to long for the comparisons below; -1 means none stored.
        long notifyThemeId = fragment.appSettings.getInt("notification_new_theme_id", -1);//获取最新主题的Id
        //1，为第一次访问，2，新主题与最后访问的主题不等且不等于最新的notify主题，且最后访问的主题与notify主题Id不一致
        if (newThemeItemBean != null && (lastThemeId == -1 ||
                (!(lastThemeId == newThemeItemBean.getId() || notifyThemeId == newThemeItemBean.getId())
                        && lastThemeId != notifyThemeId)))
        {
            // Example with lastThemeId 5, notifyThemeId 7 and new id 9: 9 matches neither and 5
            // differs from 7, so execution gets here. New id 7, or lastThemeId equal to
            // notifyThemeId, stops earlier. lastThemeId -1 always passes for a non-null theme.
            fragment.newThemeItemBean = newThemeItemBean;//指向新主题，可提供跳转服务
            // The theme is already kept on the fragment, so a later click can open it even when no
            // notification is shown.
            if (fragment.newThemeItemBean.getName() == null) //主题名称为空
            {
                return;
            }
            String destPath = PathUtils.getThemeCacheDir() + File.separator + newThemeItemBean.getName();//主题缓存路径

            // An existing cache folder for the theme name means no notification.
            if (!FileUtils.fileExists(destPath))//只有主题文件不存在时才显示主题
            {
                if (fragment.appSettings.getBoolean("main_show_notification_view", false))
                {
                    fragment.activity.runOnUiThread(new NotificationTask(this, newThemeItemBean));//展示最新主题通知
                }
            }
        }
    }
}
