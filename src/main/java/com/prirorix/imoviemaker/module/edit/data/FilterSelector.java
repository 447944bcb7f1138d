/*
 * Tracks which user filter is chosen and swaps the matching GPU filter into a render context's
 * chain; applyFilter first removes whatever filter the previous call chose.
 */
package com.prirorix.imoviemaker.module.edit.data;

import android.content.Context;

import com.prirorix.imoviemaker.filter.data.FilterManager;
import com.prirorix.imoviemaker.tools.gpuimage.filter.GPUFilter;
import com.prirorix.imoviemaker.tools.gpuimage.filter.RenderContext;

public class FilterSelector {
    private int filterIndex = 0;
    private GPUFilter filter;
    private final Context context;

    public FilterSelector(Context context) {
        this.context = context;
    }

    public void setFilterIndex(int filterIndex) {
        this.filterIndex = filterIndex;
    }

    public int getFilterIndex() {
        return this.filterIndex;
    }

    public void applyFilter(RenderContext renderContext) {
        renderContext.removeFilter(filter);
        // An index one past the last user filter selects the pass-through filter, which becomes
        // the current filter but is not inserted into the chain.
        if (filterIndex == FilterManager.getUserFilters().size()) {
            filter = FilterManager.passThroughFilter;
        } else {
            filter = FilterManager.createFilter(context,filterIndex);
            // With two or more filters present, the new one goes at position 2, otherwise at
            // position 1.
            if (renderContext.getFilters().size() >= 2) {
                renderContext.addFilter(2, filter);
            } else {
                renderContext.addFilter(1, filter);
            }
        }
    }

    public GPUFilter getFilter() {
        return filter;
    }
}
