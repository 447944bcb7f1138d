/*
 * Lists TextTimelineManager's timeline entries in reverse order. Each row shows the entry's image,
 * a selection line, a state background and a range seek bar clamped to the manager's time window.
 * reverseIndex maps list positions back to manager indexes. Selection lives both in each entry's
 * flag and in the manager, and selectItem updates both. Row taps and seek bar drags go to
 * StickerItemClickListener and StickerSeekChangeListener, which report through the listener given
 * to setOnItemListener.
 */
package com.prirorix.imoviemaker.module.edit.detail.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.prirorix.imoviemaker.base.adapter.BaseRecyclerAdapter;
import com.prirorix.imoviemaker.base.adapter.BaseViewHolder;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.edit.sticker.view.StickerDetailBg;
import com.prirorix.imoviemaker.module.edit.text.bean.TextBean;
import com.prirorix.imoviemaker.module.edit.sticker.TextTimelineManager;
import com.prirorix.imoviemaker.module.edit.sticker.TextTimelineManager.TimelineEntry;
import com.prirorix.imoviemaker.module.edit.trim.RangeSeekBar;

import java.util.Collections;

public class StickerDetailAdapter extends BaseRecyclerAdapter<TimelineEntry, BaseViewHolder> {

    /**
     * The window is read once, when the adapter is constructed; each bind clamps entry times to
     * it.
     */
    private TextTimelineManager.Time range = TextTimelineManager.getInstance().getWindow();

    StickerDetailAdapter.StickerDetailListener listener;

    @Override
    public void updateItem(int position) {
        super.updateItem(position);
        notifyItemChanged(position);
    }

    /**
     * 将列表位置转换为管理器中的索引（列表为反向显示）
     *
     * @param position 原position
     * @return index
     */
    public int reverseIndex(int position) {
        // With 5 items, list position 0 maps to manager index 4 and position 4 maps to index 0.
        return getItemCount() - position - 1;
    }

    /**
     * 取消所有正在激活的item
     */
    public void clearSelection() {
        // Only rows whose flag was set are rebound; the manager's selection is not changed here.
        for (int i = 0; i < getItemCount(); ++i) {
            TimelineEntry item = items.get(i);
            if (item.isSelected()) {
                item.setSelected(false);
                notifyItemChanged(i);
            }
        }
    }

    /**
     * 激活某个item
     *
     * @param position item
     */
    public void selectItem(int position) {
        // Out-of-range positions are ignored, leaving both the manager and the flags unchanged.
        // After the loop, only the target row is flagged.
        if (position >= 0 && position < items.size()) {
            TextTimelineManager.getInstance().setSelected(reverseIndex(position));
            for (int i = 0; i < getItemCount(); ++i) {
                TimelineEntry item = items.get(i);
                if (position == i) {
                    item.setSelected(true);
                    notifyItemChanged(position);
                } else if (item.isSelected()) {
                    item.setSelected(false);
                    notifyItemChanged(i);
                }
            }
        }
    }

    public interface StickerDetailListener {
        void onRangeChanged(boolean isStartChange, long time, TextBean bean);

        void onItemClicked(int position);
    }

    public StickerDetailAdapter(Context context) {
        super(context, R.layout.sticker_detail_item, TextTimelineManager.getInstance().getItems());
        // reverseIndex depends on this single reversal to map positions back to manager order.
        Collections.reverse(items); // 效果列表反向显示
    }

    @Override
    protected void bindItem(BaseViewHolder holder, TimelineEntry item, int position) {
        // 有资源id时按资源加载图片，否则按路径加载
        ImageView iv = (ImageView) holder.getView(R.id.video_edit_sticker_detail_img);
        // A nonzero resource id takes priority over the path and is passed to Glide as an Integer
        // resource.
        if (item.getBean().getResId() != 0) {
            Glide.with(context).load(Integer.valueOf(item.getBean().getResId())).into(iv);
        } else {
            Glide.with(context).load(item.getBean().getPath()).into(iv);
        }
        if (item.isSelected()) {
            holder.setBackgroundRes(R.id.video_edit_sticker_detail_line, R.color.video_edit_sticker_detail_select_line);
        } else {
            holder.setBackgroundRes(R.id.video_edit_sticker_detail_line, R.color.video_edit_sticker_detail_line);
        }
        StickerDetailBg stickerDetailBg = (StickerDetailBg) holder.getView(R.id.video_edit_sticker_detail_choose_bg);
        stickerDetailBg.setState(item, range);
        RangeSeekBar<Long> rangeSeekBar = (RangeSeekBar<Long>) holder.getView(R.id.video_edit_sticker_detail_range_seek_bar);
        // With a window of 1000–5000, an entry at 200–800 collapses to 1000–1000, one at 6000–7000
        // collapses to 5000–5000, and one at 500–3000 is clamped to 1000–3000.
        long min = item.getTime().getStartTime();
        long max = item.getTime().getEndTime();
        if (item.getTime().getEndTime() < range.getStartTime()) {
            min = range.getStartTime();
            max = range.getStartTime();
        } else if (item.getTime().getStartTime() > range.getEndTime()) {
            min = range.getEndTime();
            max = range.getEndTime();
        } else {
            min = item.getTime().getStartTime() < range.getStartTime() ? range.getStartTime() : min;
            max = item.getTime().getEndTime() > range.getEndTime() ? range.getEndTime() : max;
        }
        // The bar spans the whole window, and its thumbs show the clamped entry times.
        rangeSeekBar.setRangeValues(range.getStartTime(), range.getEndTime());
        rangeSeekBar.setSelectedMinValue(min);
        rangeSeekBar.setSelectedMaxValue(max);
        rangeSeekBar.setNotifyWhileDragging(true);
        // The clamped min and max are the listener's start values, so a drag can tell which thumb
        // moved; position is fixed at bind time.
        rangeSeekBar.setOnRangeSeekBarChangeListener(new StickerSeekChangeListener(this, item, min, max,
                stickerDetailBg, rangeSeekBar, position));
        holder.itemView.setOnClickListener(new StickerItemClickListener(this, item, position));
    }

    public void setOnItemListener(StickerDetailListener listener) {
        this.listener = listener;
    }
}
