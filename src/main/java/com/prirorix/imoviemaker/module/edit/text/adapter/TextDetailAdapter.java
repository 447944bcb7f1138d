/*
 * Shows TextTimelineQueue's entries as rows in reverse order and turns row taps and range-bar
 * drags into queue changes. The rows hold the queue's own entry objects, so marking a row selected
 * marks the entry too. The queue's selected index is set separately through mapIndex. The row text
 * comes from the widget list passed in, which shares indexes with the queue. refresh rebuilds the
 * rows after texts are added or removed.
 */
package com.prirorix.imoviemaker.module.edit.text.adapter;

import android.content.Context;

import com.prirorix.imoviemaker.base.adapter.BaseRecyclerAdapter;
import com.prirorix.imoviemaker.base.adapter.BaseViewHolder;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.edit.sticker.TextTimelineQueue;
import com.prirorix.imoviemaker.module.edit.sticker.TextTimelineQueue.TimelineEntry;
import com.prirorix.imoviemaker.module.edit.text.view.TextDetailBg;
import com.prirorix.imoviemaker.module.edit.text.view.TextStickerWidget;
import com.prirorix.imoviemaker.module.edit.trim.RangeSeekBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The text list pane: one row per text (newest on top), with its text and a range bar over the
 * video's window that sets the text's start and end. Row positions run backwards to the queue's
 * indexes (mapIndex converts either way).
 */
public class TextDetailAdapter extends BaseRecyclerAdapter<TimelineEntry, BaseViewHolder> {

    public interface TextDetailListener {
        void onItemSelected(int position);

        void onPlaybackChanged(boolean isStart, long time, String text);
    }

    private final List<TextStickerWidget> stickers;
    /**
     * The queue's window, read once when the adapter is built; it bounds every range bar.
     */
    private final TextTimelineQueue.Time range = TextTimelineQueue.getInstance().getWindow();
    private TextDetailListener listener;

    public TextDetailAdapter(Context context, List<TextStickerWidget> stickers) {
        // A new ArrayList, so reversing it leaves the queue's own order untouched.
        super(context, R.layout.text_detail_item, new ArrayList<>(TextTimelineQueue.getInstance().getItems()));
        this.stickers = stickers;
        Collections.reverse(items);
    }

    public int mapIndex(int position) {
        // Self-inverse: with 3 rows, position 0 maps to index 2, and index 2 maps back to 0.
        return getItemCount() - position - 1;
    }

    public void setTextDetailListener(TextDetailListener listener) {
        this.listener = listener;
    }

    public void selectItem(int position) {
        if (position < 0 || position >= items.size()) return;
        // Rows outside the list are ignored. The queue gets the mapped index, not the row
        // position.
        TextTimelineQueue.getInstance().setSelected(mapIndex(position));
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setSelected(i == position);
        }
        notifyDataSetChanged();
    }

    // Sets the selected row's text (the text was edited on the video).
    public void updateText(String text) {
        // Every row marked selected gets the text; after selectItem that is at most one row.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isSelected()) {
                items.get(i).getBean().setText(text);
                notifyItemChanged(i);
            }
        }
    }

    public void refresh() {
        items.clear();
        items.addAll(TextTimelineQueue.getInstance().getItems());
        Collections.reverse(items);
        notifyDataSetChanged();
    }

    // Leaves the pane: no row stays selected.
    public void release() {
        for (TimelineEntry item : items) {
            item.setSelected(false);
        }
        TextTimelineQueue.getInstance().setSelected(-1);
    }

    @Override
    protected void bindItem(BaseViewHolder holder, TimelineEntry item, int position) {
        int index = mapIndex(position);
        // The widget's current text is preferred. The entry's own text is the fallback when no
        // widget sits at that index.
        String text = index >= 0 && index < stickers.size() ? stickers.get(index).getText() : item.getBean().getText();
        holder.setText(R.id.text_detail_item_text, text);
        TextDetailBg background = holder.getView(R.id.text_detail_item_bg);
        background.setModelAndRange(item, range);
        RangeSeekBar<Long> rangeSeekBar = holder.getView(R.id.text_detail_item_range_seek_bar);
        rangeSeekBar.setRangeValues(range.getStartTime(), range.getEndTime());
        // The handles are clamped into the window: a window of 2000 to 8000 and an entry of 1000
        // to 5000 show 2000 to 5000.
        rangeSeekBar.setSelectedMinValue(Math.max(item.getTime().getStartTime(), range.getStartTime()));
        rangeSeekBar.setSelectedMaxValue(Math.min(item.getTime().getEndTime(), range.getEndTime()));
        rangeSeekBar.setNotifyWhileDragging(true);
        rangeSeekBar.setOnRangeSeekBarChangeListener((bar, minValue, maxValue) -> {
            // The first drag on a row that is not selected only selects it and changes no time.
            if (!item.isSelected()) {
                selectItem(position);
                if (listener != null) listener.onItemSelected(position);
                return;
            }
            // A start that differs from the stored one means the start handle moved. Stored 2000
            // to 5000 and a report of 2500 to 5000 give isStart true and time 2500.
            boolean isStart = minValue != item.getTime().getStartTime();
            long time = isStart ? minValue : maxValue;
            // The queue's selected entry and this row's entry both take the new range, then the
            // row background is redrawn.
            TextTimelineQueue.getInstance().updateSelectedTime(minValue, maxValue);
            item.setTimeRange(minValue, maxValue);
            background.invalidate();
            if (listener != null) listener.onPlaybackChanged(isStart, time, item.getBean().getText());
        });
        // A tap selects the row (onItemSelected) and then reports the click.
        holder.itemView.setOnClickListener(v -> {
            selectItem(position);
            if (listener != null) listener.onItemSelected(position);
            if (onItemClickListener != null) onItemClickListener.onItemClick(position);
        });
    }
}
