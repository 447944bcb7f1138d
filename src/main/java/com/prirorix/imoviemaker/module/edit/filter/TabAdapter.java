/*
 * Lists the active filters as tappable thumbnails, keeping its own copy of FilterManager's list
 * and the index of the highlighted entry. Each bind sets the title, the pro and lock badges, the
 * highlight and a thumbnail load that TabThumbnailCallback completes. Taps go through
 * TabClickListener to the OnTabSelectedListener, and selectItem moves the highlight. A bind with
 * the Integer payload 1 refreshes only the lock badge, so an unlock can update badges without
 * reloading thumbnails.
 */
package com.prirorix.imoviemaker.module.edit.filter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirorix.imoviemaker.billing.SubscriptionManager;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.filter.cache.FilterBitmapCache;
import com.prirorix.imoviemaker.filter.data.FilterBean;
import com.prirorix.imoviemaker.filter.data.FilterManager;

import java.util.ArrayList;
import java.util.List;

public class TabAdapter extends RecyclerView.Adapter<TabAdapter.TabViewHolder> {

    /**
     * Read by TabThumbnailCallback to start its Glide loads.
     */
    Context context;
    private List<FilterBean> items = new ArrayList<>();
    OnTabSelectedListener listener;
    /**
     * Index in items of the highlighted entry; TabClickListener compares taps against it.
     */
    int selectedPosition;
    private FilterBitmapCache thumbnailLoader;

    TabAdapter(Context context, OnTabSelectedListener listener) {
        this.context = context;
        setup(listener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private void setup(OnTabSelectedListener listener) {

        items.clear();
        // items is a new list but holds the same FilterBean references that getActiveFilters
        // returned, so the setSelected calls in selectItem change those objects.
        for (FilterBean fb : FilterManager.getActiveFilters()) {
            items.add(fb);
        }
        selectedPosition = FilterManager.getSelectedIndex();
        thumbnailLoader = new FilterBitmapCache(context);
        this.listener = listener;
    }

    public void selectItem(int position) {
        // Clears the old flag before setting the new one, so selecting the current index leaves it
        // selected. Both rows are notified before selectedPosition is replaced, so the old row
        // drops its highlight.
        items.get(selectedPosition).setSelected(false);
        items.get(position).setSelected(true);
        notifyItemChanged(position);
        notifyItemChanged(selectedPosition);
        selectedPosition = position;
    }

    @Override
    public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.video_edit_filter_list_item, parent, false);
        return new TabViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TabViewHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
            return;
        }
        // Only the first payload is read: Integer 1 refreshes the lock badge alone, other Integers
        // change nothing, and any other payload rebinds the whole row.
        Object payload = payloads.get(0);
        if (payload instanceof Integer) {
            int dataType = (Integer) payload;
            if (dataType == 1) {
                updateLockBadge(holder, items.get(position));
            }
        } else {
            onBindViewHolder(holder, position);
        }
    }

    private void updateLockBadge(TabViewHolder holder, FilterBean filterBean) {
        holder.lockBadge.setVisibility(filterBean.isLockedForRate() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBindViewHolder(TabViewHolder holder, final int position) {

        FilterBean item = items.get(position);
        if (!item.isLocal()) {
            holder.titleView.setText(item.getName());
        } else {
            holder.titleView.setText(context.getResources().getString(item.getNameResourceId()));
        }

        holder.selectedBackground.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);

        boolean showProIcon = item.isPro() && !SubscriptionManager.Companion.isSubscribed();
        holder.proBadge.setVisibility(showProIcon ? View.VISIBLE : View.GONE);
        holder.lockBadge.setVisibility(item.isLockedForRate() ? View.VISIBLE : View.GONE);

        int filterType = item.getFilterType();
        // The callback keeps position and holder for the later check in TabRefreshRunnable.
        thumbnailLoader.loadThumbnail(filterType, item, new TabThumbnailCallback(this, position, holder));

        // Only the thumbnail takes taps, not the whole row.
        holder.thumbnail.setOnClickListener(new TabClickListener(this, position));
    }

    class TabViewHolder extends RecyclerView.ViewHolder {

        /**
         * Package-visible so TabThumbnailCallback can load into it.
         */
        ImageView thumbnail;
        private TextView titleView;
        private View selectedBackground;
        private View proBadge, lockBadge;

        TabViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.edit_filter_img);
            titleView = (TextView) itemView.findViewById(R.id.edit_filter_tv);
            selectedBackground = itemView.findViewById(R.id.edit_filter_img_bg);
            proBadge = itemView.findViewById(R.id.edit_filter_pro);
            lockBadge = itemView.findViewById(R.id.edit_filter_gp_lock);
        }
    }
}
