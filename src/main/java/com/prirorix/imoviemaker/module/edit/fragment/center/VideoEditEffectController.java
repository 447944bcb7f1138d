/*
 * Applies the colour filter chosen by index from FilterManager's active list to the first clip and
 * pushes the rebuilt chain to the GPU view. selectEffect refuses a filter locked for rating and
 * shows the rate prompt instead. Otherwise applyEffect sets the index on the first clip's
 * selector, reapplies the background colour, records the selection and schedules a render. Only
 * clip 0 is touched, so the clip list must not be empty.
 */
package com.prirorix.imoviemaker.module.edit.fragment.center;

import com.prirorix.imoviemaker.filter.data.FilterBean;
import com.prirorix.imoviemaker.filter.data.FilterManager;
import com.prirorix.imoviemaker.module.edit.EditStatistics;
import com.prirorix.imoviemaker.module.edit.data.EditState;
import com.prirorix.imoviemaker.module.edit.theme.bean.VideoThemeItemBean;
import com.prirorix.imoviemaker.tools.gpuimage.filter.GPUFilter;
import com.prirorix.imoviemaker.tools.gpuimage.filter.RenderContext;

import java.util.List;

public class VideoEditEffectController {
    private final VideoEditPlayerFragment fragment;
    private final List<EditState> clips;
    /**
     * applyEffect sets this to 2 when the index differs from the last used filter; setApplyMode
     * can also set it.
     */
    private int applyMode = 0;
    private int selectedIndex = -1;

    public VideoEditEffectController(VideoEditPlayerFragment fragment, List<EditState> list) {
        this.fragment = fragment;
        this.clips = list;
    }

    private void applyEffect(int index) {
        if (index != FilterManager.getLastUsedFilterIndex()) {
            applyMode = 2;
        }
        clips.get(0).getFilterSelector().setFilterIndex(index);
        RenderContext filterChain = fragment.getRenderContext();
        clips.get(0).getFilterSelector().applyFilter(filterChain);
        fragment.getGpuImageView().setFilter(filterChain);
        fragment.getScaleController().applyColorToFilter(filterChain);
        FilterManager.selectFilter(index);

        // With entrance "1" and no theme, or a theme whose id is 0, the choice is saved as the
        // last used filter.
        if ("1".equals(fragment.getEditActivity().getEntrance())) {
            VideoThemeItemBean theme = fragment.getEditActivity().getThemeBean();
            if (theme == null || theme.getId() == 0L) {
                FilterManager.saveLastUsedFilter();
            }
        }

        fragment.scheduleRender(false);
        EditStatistics.trackFilterApplied(index, FilterManager.getSelectedFilter().getFilterType());
    }

    public void setApplyMode(int mode) {
        this.applyMode = mode;
    }

    public boolean selectEffect(int index) {
        FilterBean filter = FilterManager.getActiveFilters().get(index);

        if (filter.isLockedForRate()) {
            fragment.showRatePrompt();
            return false;
        }

        if (filter != null && filter.isLockedForRate()) {
            fragment.showRatePrompt();
            selectedIndex = -1;
            return false;
        }

        applyEffect(index);
        return true;
    }

    public void setIntensity(float intensity) {
        GPUFilter filter = clips.get(0).getFilterSelector().getFilter();
        // The intensity goes to clip 0's current filter; nothing happens when it has none.
        if (filter != null) filter.setIntensity(intensity);
    }
}
