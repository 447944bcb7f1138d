/*
 * Shows the music categories as a row of tiles and keeps the selection state on the category beans
 * themselves. onBindViewHolder draws each tile from its bean and attaches a
 * MusicCategoryClickListener. toggleCategory either selects a category or collapses the one
 * already selected. It reports each change by posting a MusicDownloadInfo event through
 * EventBusHelper and logging it with EditStatistics. scrollToCategory reuses toggleCategory with a
 * computed horizontal offset, but only when selectionKey matches the requested id.
 */
package com.prirorix.imoviemaker.module.edit.music.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.edit.EditStatistics;
import com.prirorix.imoviemaker.module.edit.music.bean.MusicCategoryBean;
import com.prirorix.imoviemaker.module.edit.music.bean.MusicItemBean;
import com.prirorix.imoviemaker.module.edit.music.event.MusicDownloadInfo;
import com.prirorix.imoviemaker.ui.IndeterminateProgress;
import com.prirorix.imoviemaker.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class MusicCategoryAdapter extends RecyclerView.Adapter<MusicCategoryAdapter.CategoryViewHolder> {

    /**
     * Used to inflate rows, read resources and dimensions, and start Glide loads.
     */
    Context context;

    private List<MusicCategoryBean> categories = new ArrayList<>();

    /**
     * scrollToCategory compares this to the category id followed by "#", and toggles that category
     * only on a match.
     */
    StringBuilder selectionKey;

    public MusicCategoryAdapter(Context context) {
        this.context = context;
        selectionKey = new StringBuilder();
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @NonNull
    @Override
    public MusicCategoryAdapter.CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.music_category_layout, parent, false);
        return new CategoryViewHolder(itemView);
    }

    /**
     * A null list is ignored and the previous categories stay. Otherwise the list is kept by
     * reference, so later changes the caller makes to it show up here.
     */
    public void setCategories(List<MusicCategoryBean> categories) {
        if (categories == null) {
            return;
        }

        this.categories = categories;

        notifyDataSetChanged();
    }

    /**
     * Acts on the first category whose id equals id; an unknown id does nothing. For a manual call
     * with a matching selectionKey the category is toggled; in every other case only its row is
     * rebound.
     */
    public void scrollToCategory(String id, boolean isAuto) {
        for (int i = 0; i < categories.size(); i++) {
            MusicCategoryBean bean = categories.get(i);
            if (bean.getCategoryId().equals(id)) {
                if (!isAuto && (bean.getCategoryId() + "#").equals(selectionKey.toString())) {
                    // horizontal position of the centre of the item at index i
                    int itemSize = DensityUtils.getDimensionPixelSize(context, R.dimen.video_music_item_view_size);
                    int spacing = DensityUtils.dp2px(context, 4.0F);
                    // With itemSize 60 px, spacing 8 px and i = 2: 8 * 1.5 + 60 * 2.5 + 2 * 8 = 12
                    // + 150 + 16 = 178, which is passed as left with a top of 0.
                    int offset = (int) (spacing * 1.5 + itemSize * (i + 0.5) + i * spacing);
                    toggleCategory(bean, offset, 0);
                } else {
                    notifyItemChanged(i);
                }
                return;
            }
        }
    }

    /**
     * Marks every category whose id equals id as selected and clears all others. It does not
     * notify the view, so the caller must refresh it. id must be non-null, because equals is
     * called on it.
     */
    public void setSelectedCategory(String id) {
        for (MusicCategoryBean bean : categories) {
            if (id.equals(bean.getCategoryId())) {
                bean.setSelected(true);
            } else {
                bean.setSelected(false);
            }
        }
    }

    /**
     * Generic selection state is applied first, and the id-based branches below then override
     * visibility. A tile with an empty id hides both the select state and the "more" text. The
     * local category "000" shows its select state only while selected and never shows "more".
     * Other tiles load their cover from a resource id if it is non-zero, otherwise from a URL with
     * the default image as placeholder and fallback.
     */
    @Override
    public void onBindViewHolder(@NonNull MusicCategoryAdapter.CategoryViewHolder holder, int position) {
        final MusicCategoryBean bean = categories.get(position);
        holder.name.setText(bean.getCategoryName());
        holder.selectState.setVisibility(View.VISIBLE);
        holder.selectState.setSelected(bean.isSelected());
        if (bean.isSelected()) {
            holder.more.setVisibility(View.VISIBLE);
            // The string resource is used as a format, with the category name as its argument.
            String format = "" + context.getString(R.string.music_category_more);
            holder.more.setText(String.format(format, bean.getCategoryName()));

            // The slide-in runs only while the first-click flag is set; toggleCategory sets it
            // when a category becomes selected and clears it on collapse.
            if (bean.isFirstClick()) {
                animateHolder(holder);
            }
        } else {
            holder.more.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(bean.getCategoryId())) {
            holder.selectState.setVisibility(View.GONE);
            Glide.with(context).load(R.drawable.music_category_default).into(holder.cover);
            holder.more.setVisibility(View.GONE);
        } else if ("000".equals(bean.getCategoryId())) {
            // "000" is the local music category
            if (bean.isSelected()) {
                holder.selectState.setVisibility(View.VISIBLE);
            } else {
                holder.selectState.setVisibility(View.GONE);
            }
            Glide.with(context).load(R.drawable.edit_music_local).into(holder.cover);
            holder.more.setVisibility(View.GONE);
        }  else if (bean.getCoverResId() != 0) {
            Glide.with(context).load(bean.getCoverResId()).into(holder.cover);
        } else {
            DrawableRequestBuilder builder = Glide.with(context).load(bean.getCoverUrl());
            builder.placeholder(R.drawable.music_category_default);
            builder.error(R.drawable.music_category_default);
            builder.into(holder.cover);
        }
        // The loading spinner stays visible while refreshPreLoadFinish returns false.
        holder.preloadProgress.setVisibility(bean.refreshPreLoadFinish() ? View.GONE : View.VISIBLE);
        holder.itemView.setOnClickListener(new MusicCategoryClickListener(this, bean, holder));
    }

    /**
     * The local category "000" only posts an event with an empty music id and reports "0", leaving
     * the selection untouched. An unselected category becomes the only selected one, and the event
     * carries its chosen music id. An already selected category is collapsed instead, and its
     * event carries a null music id.
     */
    final void toggleCategory(MusicCategoryBean bean, int left, int top) {
        if ("000".equals(bean.getCategoryId())) {
            EventBusHelper.post(new MusicDownloadInfo(bean.getCategoryId(), "", null));
            EditStatistics.reportBgmClick(bean.getCategoryName(), "0");
            return;
        }
        if (!bean.isSelected()) {
            for (MusicCategoryBean b : categories) {
                b.setSelected(false);
            }
            bean.setFirstClick(true);
            bean.setSelected(true);

            // The whole list is redrawn because the previously selected tile can be at any
            // position.
            notifyDataSetChanged();

            // Stays "" when the category has no music items. Otherwise it takes the first selected
            // item, or selects and uses the first item when none is selected.
            String musicId = "";
            if (!bean.getMusicItems().isEmpty()) {
                MusicItemBean selectedBean = null;
                for (MusicItemBean item : bean.getMusicItems()) {
                    if (item.isSelected()) {
                        selectedBean = item;
                        break;
                    }
                }
                if (selectedBean == null) {
                    selectedBean = bean.getMusicItems().get(0);
                    selectedBean.setSelected(true);
                }
                musicId = selectedBean.getMusicId();
            }
            EventBusHelper.post(new MusicDownloadInfo(bean.getCategoryId(), musicId, null, left, top));

            EditStatistics.reportBgmClick(bean.getCategoryName(), bean.getCategoryId());
        } else {
            bean.setFirstClick(false);
            EventBusHelper.post(new MusicDownloadInfo(bean.getCategoryId(), null, null, left, top));
            EditStatistics.reportCategoryCollapse(bean.getCategoryName(), bean.getCategoryId());
        }
    }

    /**
     * Each text view starts shifted down by its own height and slides back to 0, while "more" also
     * fades from 0 to 1. A view that has not been laid out yet has height 0, so it only fades.
     */
    private void animateHolder(@NonNull MusicCategoryAdapter.CategoryViewHolder holder) {
        holder.name.setTranslationY(holder.name.getHeight());
        holder.name.animate().translationY(0);
        holder.more.setAlpha(0);
        holder.more.setTranslationY(holder.more.getHeight());
        holder.more.animate().translationY(0)
                .alpha(1);
    }

    /**
     * Caches the subviews of music_category_layout; each id must exist in that layout with the
     * type it is cast to.
     */
    class CategoryViewHolder extends RecyclerView.ViewHolder {

        ImageView cover;
        TextView name;
        TextView more;
        View selectState;
        IndeterminateProgress preloadProgress;

        CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.iv_music_category_cover);
            name = (TextView) itemView.findViewById(R.id.tv_music_category_name);
            more = (TextView) itemView.findViewById(R.id.tv_music_category_more);
            selectState = itemView.findViewById(R.id.edit_music_category_select_state);
            preloadProgress = (IndeterminateProgress) itemView.findViewById(R.id.music_preload_indeterminate_progress);
        }
    }
}
