/*
 * Handles a pick in CameraFilterFragment's filter list: it posts the chosen position as an
 * IntValueHolder event, nudges the list forward when the pick sits at its right edge, logs the
 * choice and refreshes the fragment's seek bar. It reads the fragment's recyclerView directly, so
 * the list must already have children when a selection arrives.
 */
package com.prirorix.imoviemaker.module.edit.filter;

import android.view.View;

import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.filter.data.FilterManager;
import com.prirorix.imoviemaker.module.camera.EventLog;
import com.prirorix.imoviemaker.module.edit.model.IntValueHolder;
import com.prirorix.imoviemaker.utils.DensityUtils;

class CameraFilterSelectListener implements FilterAdapter.OnFilterSelectedListener {
    private final CameraFilterFragment fragment;

    CameraFilterSelectListener(CameraFilterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFilterSelected(int position) {
        //发送IntValueHolder类型事件
        EventBusHelper.post(new IntValueHolder(position));

        //选中末尾的项时继续向后滚动
        int childCount = fragment.recyclerView.getChildCount();
        // With no attached children the index is -1 and getChildAt returns null, which the next
        // check handles.
        View view = fragment.recyclerView.getChildAt(childCount - 1);

        if (view == null) return;
        int viewPosition = fragment.recyclerView.getChildAdapterPosition(view);
        // Picking the last attached child scrolls two item widths and the one before it scrolls
        // one; with a 60 px dimension that is 120 px or 60 px.
        if (position == viewPosition) {
            fragment.recyclerView.smoothScrollBy(DensityUtils.getDimenPx(fragment.getContext(), R.dimen.edit_filter_width_height) * 2, 0);
        } else if (position == viewPosition - 1) {
            fragment.recyclerView.smoothScrollBy(DensityUtils.getDimenPx(fragment.getContext(), R.dimen.edit_filter_width_height), 0);
        }
        //日志事件
        EventLog.logFilterSelected(FilterManager.getFilterNameAt(position),
                FilterManager.getSelectedFilter().getFilterType(), FilterManager.getFilterAt(position).getFilterId());
        //更新seekbar
        fragment.updateSeekBar(position);
    }
}
