/*
 * Reapplies the filter choice for the current theme. With no theme data it restores the last
 * filter the user chose; otherwise it resets to the original and selects index 0. Either way it
 * applies FilterManager's selected index with false, where swipes pass true.
 */
package com.prirorix.imoviemaker.module.camera;

import com.prirorix.imoviemaker.filter.data.FilterManager;

/**
 * 刷新滤镜
 */

class ModeRefreshTask implements Runnable
{
    final CameraFragment fragment;

    ModeRefreshTask(CameraFragment cameraFragment)
    {
        super();
        fragment = cameraFragment;
    }

    public void run()
    {
        if (fragment.hasNoThemeData(fragment.themeBean))
        {
            // User filters are cleared in both branches before any selection is made.
            FilterManager.clearUserFilters();
            FilterManager.selectFilter(FilterManager.getLastUsedFilterIndex());//使用上次选中的滤镜
        }
        else
        {
            FilterManager.clearUserFilters();
            FilterManager.selectOriginal();
            FilterManager.selectFilter(0);//选中第一个滤镜
        }

        fragment.updateFilterIndexAndApply(FilterManager.getSelectedIndex(), false);
    }
}
