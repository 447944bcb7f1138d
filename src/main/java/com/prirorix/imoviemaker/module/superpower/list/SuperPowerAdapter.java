/*
 * Shows each material as a grid cell with a cover, a name, a selection stroke and a download
 * status overlay. A full bind draws the cell from the bean and from the state returned by
 * SuperPowerBean.getProgressFor. A bind with an Integer payload changes only the stroke or the
 * overlay, so the fragment can push download updates without reloading the cover. selectedIndex,
 * items, context and listener are package-visible and shared with ThrottledClickListener, which
 * moves the selection and sends payload 1 to the row that was selected before.
 */
package com.prirorix.imoviemaker.module.superpower.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.superpower.bean.SuperPowerBean;
import com.prirorix.imoviemaker.module.superpower.image.SuperPowerImageLoader;
import com.prirorix.imoviemaker.ui.RatioRelativeLayout;

import java.util.List;

public class SuperPowerAdapter
        extends RecyclerView.Adapter<SuperPowerAdapter.SuperPowerViewHolder> {

    private final int viewType = 1;
    /**
     * Position of the cell that shows the stroke. It is set by the constructor, by updateData and
     * by ThrottledClickListener, and read during full binds.
     */
    int selectedIndex = 0;
    Context context;
    List<SuperPowerBean> items;
    OnItemSelectedListener listener;

    public SuperPowerAdapter(Context context, List<SuperPowerBean> items, OnItemSelectedListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        selectedIndex = 0;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    @Override
    public SuperPowerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_super_list_item, parent, false);
        return new SuperPowerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SuperPowerViewHolder holder, int position) {
        // A null or empty name hides the label (GONE), so the cell keeps no blank text line.
        if (!TextUtils.isEmpty(items.get(position).getName())) {
            holder.nameText.setVisibility(View.VISIBLE);
            holder.nameText.setText(items.get(position).getName());
        } else {
            holder.nameText.setVisibility(View.GONE);
        }
        // The cover is requested again on every full bind, with video_list_select_off shown until
        // it arrives. The returned Target is not kept.
        SuperPowerImageLoader.loadImage(context, items.get(position).getCoverUrl(),
                R.drawable.video_list_select_off, holder.coverImage);
        // Each full bind sets the stroke visibility either way, so a recycled holder does not keep
        // a stroke from another row.
        if (selectedIndex == position) {
            holder.strokeView.setVisibility(View.VISIBLE);
        } else {
            holder.strokeView.setVisibility(View.GONE);
        }
        // A new listener is made on each bind and captures the position at that moment. 500 is
        // passed as the debounce amount.
        holder.itemView.setOnClickListener(
                new ThrottledClickListener(this, 500, position, holder));
        // The integer state from getProgressFor is decoded by bindState; for example, -100 shows
        // the waiting overlay.
        holder.bindState(SuperPowerBean.getProgressFor(items.get(position), items.get(position).getId()),
                context);
    }

    // Payloads: 1 deselect, 2 progress update, 3 downloaded, 4 failed, 5 waiting.
    @Override
    public void onBindViewHolder(SuperPowerViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list, as with a plain notifyItemChanged, falls back to a full rebind.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // Only the first payload is read. If RecyclerView merges several updates for one row,
            // the later codes are ignored.
            Object payload = payloads.get(0);
            if (payload instanceof Integer) {
                int payloadCode = (Integer) payload;
                switch (payloadCode) {
                case 1:
                    holder.strokeView.setVisibility(View.GONE);
                    break;
                case 2:
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.nameText.setVisibility(View.VISIBLE);
                    // The bounds check lets a progress update for an index outside the current
                    // list change only the download icon and the name.
                    if (position >= 0 && position < items.size()) {
                        SuperPowerBean item = items.get(position);
                        if (item != null) {
                            // In a progress update, a bean already at 100 gets the same overlay as
                            // showFailed: the bar is full, the fail icon is shown and there is no
                            // percentage text.
                            if (item.getProgress() != 100) {
                                holder.failIcon.setVisibility(View.GONE);
                                holder.waitIcon.setVisibility(View.GONE);
                                holder.waitText.setVisibility(View.GONE);
                                holder.downloadLayout.setVisibility(View.VISIBLE);
                                holder.progressText.setVisibility(View.VISIBLE);
                                // The text is clamped at zero while the bar gets the raw value.
                                // For example, progress -5 shows "0".
                                holder.progressText.setText(String.valueOf(Math.max(item.getProgress(), 0)));
                                holder.progressBar.setVisibility(View.VISIBLE);
                                holder.progressBar.setProgress(item.getProgress());
                            } else {
                                holder.downloadLayout.setVisibility(View.VISIBLE);
                                holder.waitIcon.setVisibility(View.GONE);
                                holder.waitText.setVisibility(View.GONE);
                                holder.failIcon.setVisibility(View.VISIBLE);
                                holder.progressText.setVisibility(View.GONE);
                                holder.progressBar.setVisibility(View.VISIBLE);
                                holder.progressBar.setProgress(100);
                                holder.failIcon.setImageResource(R.drawable.video_list_select_off);
                            }
                        }
                    }
                    break;
                case 3:
                    holder.showDownloaded();
                    break;
                case 4:
                    holder.showFailed(context);
                    break;
                case 5:
                    holder.showWaiting(context);
                    break;
                default:
                    break;
                }
            } else {
                // Any payload that is not an Integer triggers a full rebind.
                onBindViewHolder(holder, position);
            }
        }
    }

    public void updateData(List<SuperPowerBean> newItems, int newSelectedIndex) {
        // A null or empty list is ignored, so the adapter keeps its current rows and selection.
        // The fragment's placeholders stay until a non-empty list arrives.
        if (newItems == null || newItems.isEmpty()) {
            return;
        }
        this.items = newItems;
        this.selectedIndex = newSelectedIndex;
        // Every row is rebound in full, with no payload, so covers and strokes are drawn again.
        notifyDataSetChanged();
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int index, SuperPowerBean item);
    }

    /**
     * Holds the child views of one inflated cell, looked up once when the holder is created.
     */
    public static class SuperPowerViewHolder extends RecyclerView.ViewHolder {
        public final RelativeLayout downloadLayout;
        public final TextView nameText;
        public final TextView progressText;
        public final ImageView coverImage;
        public final ImageView downloadIcon;
        public final ProgressBar progressBar;
        public final RatioRelativeLayout layout;
        public final TextView waitText;
        public final ImageView failIcon;
        public final ImageView waitIcon;
        public final View strokeView;

        public SuperPowerViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.super_fragment_list_item_layout);
            layout.setRatio(1.3076923F);
            nameText = itemView.findViewById(R.id.super_fragment_list_item_name);
            coverImage = itemView.findViewById(R.id.super_fragment_list_item_cover);
            strokeView = itemView.findViewById(R.id.super_fragment_list_item_stroke);
            downloadLayout = itemView.findViewById(R.id.super_fragment_list_item_download);
            progressText = itemView.findViewById(R.id.super_fragment_item_download_progress_text);
            progressBar = itemView.findViewById(R.id.super_fragment_item_download_progress_bar);
            failIcon = itemView.findViewById(R.id.super_fragment_item_download_fail_suc);
            waitIcon = itemView.findViewById(R.id.super_fragment_item_download_wait);
            waitText = itemView.findViewById(R.id.super_fragment_item_download_wait_text);
            downloadIcon = itemView.findViewById(R.id.super_fragment_item_download_or_not);
        }

        /**
         * Hides the progress overlay and shows the download icon and the name.
         */
        private void showDownloaded() {
            downloadLayout.setVisibility(View.GONE);
            downloadIcon.setVisibility(View.VISIBLE);
            nameText.setVisibility(View.VISIBLE);
        }

        /**
         * Shows only the wait icon and text inside the overlay, and hides the name and the
         * download icon.
         */
        private void showWaiting(Context context) {
            downloadIcon.setVisibility(View.GONE);
            nameText.setVisibility(View.GONE);
            downloadLayout.setVisibility(View.VISIBLE);
            failIcon.setVisibility(View.GONE);
            progressText.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            waitIcon.setVisibility(View.VISIBLE);
            waitText.setVisibility(View.VISIBLE);
        }

        // States: -200 failed, -100 waiting, -1 idle, 100 downloaded, otherwise the progress percentage.
        public void bindState(int state, Context context) {
            // Each case sets the visibility of the views it uses, so a recycled holder does not
            // keep a stale overlay.
            switch (state) {
                case -200:
                    showFailed(context);
                    break;
                case -100:
                    showWaiting(context);
                    break;
                case -1:
                    // Idle state: the overlay and the download icon are both hidden, and only the
                    // name shows.
                    downloadLayout.setVisibility(View.GONE);
                    downloadIcon.setVisibility(View.GONE);
                    nameText.setVisibility(View.VISIBLE);
                    break;
                case 100:
                    showDownloaded();
                    break;
                default:
                    // Any value other than the four listed above is drawn as a percentage. For
                    // example, 42 shows "42" and a bar at 42.
                    downloadIcon.setVisibility(View.GONE);
                    nameText.setVisibility(View.VISIBLE);
                    failIcon.setVisibility(View.GONE);
                    waitIcon.setVisibility(View.GONE);
                    waitText.setVisibility(View.GONE);
                    downloadLayout.setVisibility(View.VISIBLE);
                    progressText.setVisibility(View.VISIBLE);
                    // Text is clamped at zero, as in payload 2, so -7 would show "0" while the bar
                    // gets -7.
                    progressText.setText(String.valueOf(Math.max(state, 0)));
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(state);
                    break;
            }
        }

        /**
         * Shows a full bar and the fail icon in the overlay, with the name visible and no
         * percentage text.
         */
        private void showFailed(Context context) {
            downloadIcon.setVisibility(View.GONE);
            nameText.setVisibility(View.VISIBLE);
            downloadLayout.setVisibility(View.VISIBLE);
            failIcon.setVisibility(View.VISIBLE);
            progressText.setVisibility(View.GONE);
            waitIcon.setVisibility(View.GONE);
            waitText.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(100);
            failIcon.setImageResource(R.drawable.video_list_select_off);
        }
    }
}
