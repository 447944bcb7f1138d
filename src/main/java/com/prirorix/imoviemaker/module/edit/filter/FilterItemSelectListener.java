/*
 * Reacts to the OppEntrance callback for one tapped filter position, which is fixed at
 * construction. It first asks the player's effect controller to apply the filter at that position,
 * and does nothing more unless that succeeds. On success it refreshes the intensity seek bar and
 * scrolls the strip when the item sits at its right edge. It then marks the item in the adapter
 * and records whether a pro function is now in use.
 */
package com.prirorix.imoviemaker.module.edit.filter;

import android.view.View;

import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.filter.data.FilterBean;
import com.prirorix.imoviemaker.filter.data.FilterManager;
import com.prirorix.imoviemaker.module.FunctionRegistry;
import com.prirorix.imoviemaker.module.VideoFunction;
import com.prirorix.imoviemaker.module.edit.fragment.center.VideoEditPlayerFragment;
import com.prirorix.imoviemaker.subscribe.manager.OppCallback;
import com.prirorix.imoviemaker.subscribe.manager.OppEntrance;
import com.prirorix.imoviemaker.utils.DensityUtils;

class FilterItemSelectListener extends OppCallback {
    final VideoEditFilterFragment fragment;
    final int position;

    FilterItemSelectListener(VideoEditFilterFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onPremiumResult(OppEntrance entrance) {
        VideoEditPlayerFragment playerFragment = this.fragment.getPlayerFragment();
        // With no player fragment there is nothing to apply, so the tap is dropped.
        if (playerFragment == null) {
            return;
        }
        boolean selected = playerFragment.getEffectController().selectEffect(this.position);
        if (selected) {
            this.fragment.updateSeekBar();
            int childCount = this.fragment.recyclerView.getChildCount();
            // An empty strip gives index -1, which getChildAt answers with null.
            View lastChild = this.fragment.recyclerView.getChildAt(childCount - 1);
            if (lastChild == null) {
                return;
            }

            int lastPosition = this.fragment.recyclerView.getChildAdapterPosition(lastChild);
            int itemSize;
            // When the tapped item is the last one laid out, the strip scrolls right by two item
            // widths so neighbours become visible. For example, a 60px item width gives a 120px
            // scroll; the second-to-last item gets one width, 60px.
            if (this.position == lastPosition) {
                itemSize = DensityUtils.getDimensionPixelSize(this.fragment.getContext(), R.dimen.edit_filter_width_height);
                this.fragment.recyclerView.smoothScrollBy(itemSize * 2, 0);
            } else if (this.position == lastPosition - 1) {
                itemSize = DensityUtils.getDimensionPixelSize(this.fragment.getContext(), R.dimen.edit_filter_width_height);
                this.fragment.recyclerView.smoothScrollBy(itemSize, 0);
            }

            this.fragment.adapter.selectItem(this.position);
            // The active filter list is indexed by the same position as the adapter.
            FilterBean filterBean = (FilterBean) FilterManager.getActiveFilters().get(this.position);
            // A pro filter registers its function as in use, while any other filter removes the
            // Filter entry from the registry.
            if (filterBean.isPro()) {
                FunctionRegistry.register(filterBean.getFunction(), true);
            } else {
                FunctionRegistry.remove(VideoFunction.Filter);
            }
        }

    }
}
