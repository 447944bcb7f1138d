/*
 * Reacts to drags on a row's range seek bar by comparing new values with the clamped start values
 * captured at bind time. On an unselected row, any change selects the row and is reported as a
 * click. On a selected row with a listener set, a moved start thumb, or failing that a moved end
 * thumb, updates the manager, the listener and the entry in that order. The background, thumbs and
 * selection are then refreshed.
 */
package com.prirorix.imoviemaker.module.edit.detail.adapter;

import com.prirorix.imoviemaker.module.edit.sticker.view.StickerDetailBg;
import com.prirorix.imoviemaker.module.edit.sticker.TextTimelineManager;
import com.prirorix.imoviemaker.module.edit.sticker.TextTimelineManager.TimelineEntry;
import com.prirorix.imoviemaker.module.edit.trim.RangeSeekBar;

class StickerSeekChangeListener implements RangeSeekBar.OnRangeSeekBarChangeListener<Long> {
    final StickerDetailAdapter adapter;
    final TimelineEntry item;
    final long initialMin;
    final long initialMax;
    final StickerDetailBg background;
    final RangeSeekBar seekBar;
    final int position;

    StickerSeekChangeListener(StickerDetailAdapter adapter, TimelineEntry item, long initialMin, long initialMax, StickerDetailBg background, RangeSeekBar seekBar, int position) {
        this.adapter = adapter;
        this.item = item;
        this.initialMin = initialMin;
        this.initialMax = initialMax;
        this.background = background;
        this.seekBar = seekBar;
        this.position = position;
    }

    @Override
    public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Long minValue, Long maxValue) {
        // Values equal to both start values on an unselected row fall through both branches and
        // change nothing.
        if (!item.isSelected() && (minValue.longValue() != initialMin || maxValue.longValue() != initialMax)) {
            background.setStickerState(item);
            seekBar.setSelectedMinValue(minValue);
            seekBar.setSelectedMaxValue(maxValue);
            adapter.selectItem(position);
            if (adapter.listener != null && position >= 0 && position < adapter.getItemCount()) {
                adapter.listener.onItemClicked(position);
            }
        } else if (item.isSelected()) {
            if (adapter.listener != null) {
                boolean isStartChange;
                //拖动了开始
                if (minValue != initialMin) {
                    isStartChange = true;
                    TextTimelineManager.getInstance().updateSelectedTime(minValue, item.getTime().getEndTime());
                    adapter.listener.onRangeChanged(isStartChange, minValue, item.getBean());
                    item.setTimeRange(minValue, item.getTime().getEndTime());
                } else if (maxValue != initialMax) {
                    isStartChange = false;
                    TextTimelineManager.getInstance().updateSelectedTime(item.getTime().getStartTime(), maxValue);
                    adapter.listener.onRangeChanged(isStartChange, maxValue, item.getBean());
                    item.setTimeRange(item.getTime().getStartTime(), maxValue);
                } else {
                    // Neither thumb differs from its start value, so the method returns without
                    // refreshing.
                    return;
                }

            }
            // This is also reached when the listener is null; the view refreshes, but the entry
            // and manager times stay as they were.
            background.setStickerState(item);
            seekBar.setSelectedMinValue(minValue);
            seekBar.setSelectedMaxValue(maxValue);
            adapter.selectItem(position);
        }
    }
}
