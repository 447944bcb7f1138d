/*
 * Loads a theme item's animated background into the fragment's thumbnail view, the same view
 * ClearThumbTask empties and HideThumbTask releases.
 */
package com.prirorix.imoviemaker.module.camera;

import com.prirorix.imoviemaker.module.edit.model.ThemeItemWrapper;

/**
 * 加载主题缩略图
 */

class ThumbnailTask implements Runnable
{
    final CameraFragment fragment;
    final ThemeItemWrapper item;

    ThumbnailTask(CameraFragment cameraFragment, ThemeItemWrapper themeItemWrapper)
    {
        super();
        fragment = cameraFragment;
        item = themeItemWrapper;
    }

    public void run()
    {
        fragment.animBgView.loadAnimation(item.getThemeItem().getAnimBgPath(), false, false, 0, true);//设置预览缩略图
    }
}
