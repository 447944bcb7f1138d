/*
 * Moves FilterAdapter's selection to the tapped item, updates the pro function registration,
 * redraws the old and new items and tells the adapter's listener.
 */
package com.prirorix.imoviemaker.module.edit.filter;

import android.view.View;

import com.prirorix.imoviemaker.filter.data.FilterBean;
import com.prirorix.imoviemaker.module.FunctionRegistry;
import com.prirorix.imoviemaker.module.VideoFunction;

class FilterItemClickListener implements View.OnClickListener {

    final FilterAdapter adapter;
    final int position;

    FilterItemClickListener(FilterAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.getItem(adapter.selectedPosition).setSelected(false);
        adapter.getItem(position).setSelected(true);

        FilterBean filterBean = adapter.getItem(position);
        // A pro filter registers its own function, and any free filter removes the Filter entry.
        if (filterBean.isPro()) {
            FunctionRegistry.register(filterBean.getFunction(), true);
        } else {
            FunctionRegistry.remove(VideoFunction.Filter);
        }

        // Both notifies use the old index before it is overwritten. Tapping the selected item
        // again just deselects and reselects it and still fires the listener.
        adapter.notifyItemChanged(adapter.selectedPosition);
        adapter.notifyItemChanged(position);
        adapter.selectedPosition = position;
        if (adapter.listener != null) {
            adapter.listener.onFilterSelected(position);
        }
    }
}
