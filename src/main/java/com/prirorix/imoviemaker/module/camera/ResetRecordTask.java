/*
 * Resets filters to the original: it clears user filters, selects the original and applies that
 * index to the fragment with false.
 */
package com.prirorix.imoviemaker.module.camera;

import com.prirorix.imoviemaker.filter.data.FilterManager;

/**
 * 重置数据
 */

class ResetRecordTask implements Runnable
{
    final CameraFragment fragment;

    ResetRecordTask(CameraFragment cameraFragment)
    {
        super();
        fragment = cameraFragment;
    }

    public void run()
    {
        FilterManager.clearUserFilters();
        FilterManager.selectOriginal();
        fragment.updateFilterIndexAndApply(FilterManager.getSelectedIndex(), false);//初始化滤镜为原始状态
    }
}
