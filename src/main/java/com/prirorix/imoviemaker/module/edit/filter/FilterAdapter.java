/*
 * Binds FilterManager's active filters into list items. Each item shows its name, taken from a
 * string resource when the filter is local, a pro badge when the filter is pro and the user is not
 * subscribed, and a thumbnail fetched through FilterBitmapCache. It also shows a highlight when
 * its index equals selectedPosition. Taps go to FilterItemClickListener, which reads and rewrites
 * selectedPosition and listener directly, so both stay package-visible. release shuts down the
 * thumbnail cache.
 */
package com.prirorix.imoviemaker.module.edit.filter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.prirorix.imoviemaker.base.adapter.BaseRecyclerAdapter;
import com.prirorix.imoviemaker.base.adapter.BaseViewHolder;
import com.prirorix.imoviemaker.billing.SubscriptionManager;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.filter.cache.FilterBitmapCache;
import com.prirorix.imoviemaker.filter.data.FilterBean;
import com.prirorix.imoviemaker.filter.data.FilterManager;

import java.util.List;

public class FilterAdapter extends BaseRecyclerAdapter<FilterBean, BaseViewHolder> {

    /**
     * Starts at FilterManager's selected index; setData and item clicks overwrite it later.
     */
    int selectedPosition = FilterManager.getSelectedIndex();

    OnFilterSelectedListener listener;
    /**
     * Field initializers run after super(...) returns, so the inherited context read here has
     * already been through the base constructor.
     */
    private FilterBitmapCache thumbnailLoader = new FilterBitmapCache(context);

    public FilterAdapter(Context context) {
        super(context, R.layout.video_edit_filter_list_item, FilterManager.getActiveFilters());
    }

    public void release() {
        if (thumbnailLoader != null) {
            thumbnailLoader.release();
        }
    }

    @Override
    protected void bindItem(BaseViewHolder holder, FilterBean item, int position) {

        int filterType = item.getFilterType();
        //本地滤镜的名称取自资源
        if (!item.isLocal()) {
            holder.setText(R.id.edit_filter_tv, item.getName());
        } else {
            holder.setText(R.id.edit_filter_tv, context.getResources().getString(item.getNameResourceId()));
        }

        boolean showProIcon = item.isPro() && !SubscriptionManager.Companion.isSubscribed();
        //是否显示 pro 图标
        ImageView proIcon = holder.itemView.findViewById(R.id.edit_filter_pro);
        proIcon.setVisibility(showProIcon ? View.VISIBLE : View.GONE);

        ImageView imgFilter = holder.getView(R.id.edit_filter_img);
        View selectedBackground = holder.getView(R.id.edit_filter_img_bg);
        // The callback keeps position and holder so a later refresh can check that the holder
        // still shows this item.
        thumbnailLoader.loadThumbnail(filterType, item, new ItemThumbnailCallback(this, position, holder, imgFilter));
        selectedBackground.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);

        holder.itemView.setOnClickListener(new FilterItemClickListener(this, position));
    }

    public void setOnFilterSelectedListener(OnFilterSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void setData(List<FilterBean> data) {
        super.setData(data);
        // Picks the first checked filter, and an empty list or no checked filter leaves 0; for
        // example, flags false, false, true give 2.
        int i = 0;
        for (FilterBean filter : data) {
            if (filter.isChecked()) {
                selectedPosition = i;
                return;
            }
            i++;
        }
        selectedPosition = 0;
    }

    public interface OnFilterSelectedListener {
        void onFilterSelected(int position);
    }
}
