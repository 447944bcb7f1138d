/*
 * Selects the filter at a fixed index in FilterManager and applies the same index to the fragment.
 * The index is used directly, so the caller must supply one that FilterManager accepts.
 */
package com.prirorix.imoviemaker.module.camera;

import com.prirorix.imoviemaker.filter.data.FilterManager;

/**
 * 设置滤镜
 */

class SelectItemTask implements Runnable
{
    final CameraFragment fragment;
    final int index;

    SelectItemTask(CameraFragment cameraFragment, int headIndex)
    {
        super();
        index = headIndex;
        fragment = cameraFragment;
    }

    public void run()
    {
        FilterManager.selectFilter(index);
        fragment.updateFilterIndexAndApply(index, false);
    }
}
