/*
 * Runs on the GL thread when the player is released. It applies the theme's effect to the
 * fragment's filter group, then destroys and forgets each filter the theme listener reports as
 * applied. Last, it clears the adjust filters and releases the texture cache.
 */
package com.prirorix.imoviemaker.module.edit.fragment.center;

import com.prirorix.imoviemaker.module.edit.adjust.AdjustManager;
import com.prirorix.imoviemaker.module.theme.AutoThemeManager;
import com.prirorix.imoviemaker.tools.gpuimage.filter.GPUFilter;
import com.prirorix.imoviemaker.tools.gpuimage.filter.TextureCacheFilter;

class FilterClearTask implements Runnable {
    final VideoEditPlayerFragment fragment;
    final AutoThemeManager theme;

    FilterClearTask(VideoEditPlayerFragment f, AutoThemeManager m) {
        this.fragment = f;
        this.theme = m;
    }

    @Override
    public void run() {
        theme.applyEffect(fragment.filterGroup);
        // With no listener, the destroy step is skipped, but adjust filters and the cache are
        // still cleared.
        if (theme.getListener() != null) {
            for (GPUFilter filter : theme.getListener().getAppliedFilters()) {
                filter.destroy();
            }
            theme.getListener().getAppliedFilters().clear();
        }
        AdjustManager.INSTANCE.clearFilters();
        TextureCacheFilter.releaseCache();
    }
}
