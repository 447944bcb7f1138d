/*
 * Drives the grid for picking media. It shows one row per thumbnail, plus a single footer row at
 * the end whenever an inline ad or the edit bar is on. Item rows load a cover, show a duration for
 * type 4 entries, and show multi-selection with a checkbox and an overlay; their click listeners
 * are rebuilt on each bind. setAdShown and setEditBarShown save layout offsets in the pending
 * fields, change their flag, redraw the footer through updateFooter, and signal when the footer
 * row is inserted or removed. The footer pads short content up to screen height with an empty view
 * and fills its ad slot from AdDataSource.
 */
package com.prirorix.imoviemaker.module.filelist.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.facebook.ads.AdChoicesView;
import com.prirorix.imoviemaker.ad.AdViewBinder;
import com.prirorix.imoviemaker.ad.data.AdDataSource;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.filelist.glide.ThumbnailLoader;
import com.prirorix.imoviemaker.module.home.ThumbnailBean;
import com.prirorix.imoviemaker.statistics.StatisticsReporter;
import com.prirorix.imoviemaker.statistics.event.Statistics101Bean;
import com.prirorix.imoviemaker.utils.AnimatorUtils;
import com.prirorix.imoviemaker.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    SelectListener listener;
    /**
     * The adapter's own copy of the data; the constructor and setThumbnails copy entries in, so
     * the caller's list is never kept.
     */
    List<ThumbnailBean> thumbnails = new ArrayList<>();
    Context context;
    private LayoutInflater inflater;
    private int itemSpacing;
    private int itemHeight;
    private int itemWidth;
    /**
     * Partial-bind payload: when sent, only the duration label of an item row is refreshed.
     */
    private final int typeRefresh = 100;
    private final int typeVideo = 1000;
    private final int typeFooter = 1000 * 2;
    /**
     * The most recently created footer holder; updateFooter does nothing until one exists.
     */
    private FooterViewHolder footerHolder;
    /**
     * Either flag being true adds the footer row.
     */
    private boolean adShown = false;
    private boolean editBarShown = false;
    private int adHeight;
    private int editBarHeight;
    private int screenHeight;
    private AdDataSource adData;
    /**
     * Offsets from the last setAdShown or setEditBarShown call, reused when the footer is bound
     * later.
     */
    private int pendingTop;
    private int pendingFooterTop;
    private int pendingBottom;
    private int itemMargin;

    public VideoListAdapter(Context context, List<ThumbnailBean> thumbnails, SelectListener listener) {
        this.context = context;
        this.thumbnails.addAll(thumbnails);
        this.listener = listener;
        this.itemWidth = DensityUtils.getGridItemWidth(context, 8, 3);
        itemSpacing = DensityUtils.dip2px(context, 10.0F);
        // E.g. with itemWidth 340 px, 22 dp as 66 px and itemSpacing as 30 px: 340 / 2.4 ≈ 141.7,
        // minus 96 gives 45; a negative result is clamped to 0.
        itemHeight = Math.max((int) ((float) itemWidth / 2.4f - DensityUtils.dip2px(context, 22.0F) - itemSpacing), 0);
        inflater = LayoutInflater.from(context);
        adHeight = context.getResources().getDimensionPixelSize(R.dimen.app_inner_ad_height_all);
        editBarHeight = context.getResources().getDimensionPixelSize(R.dimen.video_select_bottom_edit_bar);
        screenHeight = DensityUtils.getScreenHeight(context);
        itemMargin = DensityUtils.dip2px(context, 2.0F);
    }

    @Override
    public int getItemCount() {
        // E.g. 9 thumbnails with the edit bar on gives 10 rows, the last of which is the footer.
        return thumbnails.size() + (adShown || editBarShown ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last row uses the footer type, and only while a footer is shown.
        if (position == getItemCount() - 1 && (adShown || editBarShown)) {
            return typeFooter;
        }
        return typeVideo;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) layoutManager);
            // Installs a span lookup built from this adapter and the grid, but only when the
            // layout manager is a GridLayoutManager.
            gridManager.setSpanSizeLookup(new AdapterSpanSizeLookup(this, gridManager));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // Only the first payload is read. An Integer other than typeRefresh changes nothing,
            // and any payload that is not an Integer leads to a full bind.
            final Object payload = payloads.get(0);
            if (payload instanceof Integer) {
                if ((int) payload == typeRefresh) {
                    // The refresh only touches item rows; the footer ignores it.
                    if (holder instanceof ItemViewHolder) {
                        final ItemViewHolder itemHolder = (ItemViewHolder) holder;
                        if (thumbnails.get(position).getType() == 4) { //视频需要更新时长
                            itemHolder.durationText.setVisibility(View.VISIBLE);
                            itemHolder.durationText.setText(thumbnails.get(position).getDurationText());
                        } else {
                            itemHolder.durationText.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                onBindViewHolder(holder, position);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than typeVideo gets the footer layout.
        if (viewType == typeVideo) {
            final View view = inflater.inflate(R.layout.item_videolist, parent, false);
            return new ItemViewHolder(view);
        } else {
            final View footer = inflater.inflate(R.layout.main_activity_gallery_video_footer, parent, false);
            // Each new footer replaces the stored holder, so updateFooter always works on the
            // latest one.
            footerHolder = new FooterViewHolder(footer);
            return footerHolder;
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    public void setThumbnails(List<ThumbnailBean> thumbnails) {
        // Clears and refills the adapter's own list, then redraws everything, the footer included.
        this.thumbnails.clear();
        this.thumbnails.addAll(thumbnails);
        notifyDataSetChanged();
    }

    /**
     * Fills the ad slot inside the footer. It returns without touching the slot when there is no
     * ad data, when the ad is unavailable, or when none of the three layout cases below applies.
     */
    private void bindInnerAd(View container) {
        if (adData == null) {
            return;
        }

        RelativeLayout adContainer = container.findViewById(R.id.rl_inner_ad_container);
        if (adData.isUnavailable()) {
            return;
        }

        // The content view is inflated with adContainer as parent but is attached only after one
        // of the layout branches matches.
        View adContentView = LayoutInflater.from(context).inflate(R.layout.video_list_ad_container, adContainer, false);
        ImageView imageViewIcon = adContentView.findViewById(R.id.iv_inner_ad_icon);
        TextView inners_ad_title = adContentView.findViewById(R.id.tv_inner_ad_title);
        TextView inners_ad_desc = adContentView.findViewById(R.id.tv_inner_ad_desc);
        TextView inners_ad_call_to_action = adContentView.findViewById(R.id.btn_inner_ad_confirm);
        View ad_close = adContentView.findViewById(R.id.iv_inner_ad_close);
        // The close button gets a LoadMoreClickListener tied to this adapter.
        ad_close.setOnClickListener(new LoadMoreClickListener(this));

        if (adData.hasAdChoices()) {//有choiceView
            FrameLayout adChoiceContainer = adContentView.findViewById(R.id.fl_inner_ad_choice);
            ViewGroup.LayoutParams layoutParams = adChoiceContainer.getLayoutParams();
            final View adChoiceView = new AdChoicesView(context, adData.getAdChoicesInfo(), true);
            // Sizes the holder frame to the AdChoices view's own layout size before adding that
            // view.
            layoutParams.width = adChoiceView.getLayoutParams().width;
            layoutParams.height = adChoiceView.getLayoutParams().height;
            adChoiceContainer.setLayoutParams(layoutParams);
            adChoiceContainer.setVisibility(View.VISIBLE);
            adContentView.findViewById(R.id.iv_inner_ad_tag).setVisibility(View.VISIBLE);
            adChoiceContainer.addView(adChoiceView);
        } else if (adData.isLeftClose()) {//左close
            // Removing ALIGN_PARENT_END takes the close button off the end edge.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ad_close.getLayoutParams();
            params.removeRule(RelativeLayout.ALIGN_PARENT_END);
            ad_close.setLayoutParams(params);
        } else if (adData.isAltLayout()) {//左close
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ad_close.getLayoutParams();
            params.removeRule(RelativeLayout.ALIGN_PARENT_END);
            ad_close.setLayoutParams(params);
        } else {
            return;
        }
        // Replaces any earlier ad content, so the slot holds a single view.
        adContainer.removeAllViews();
        adContainer.addView(adContentView);

        // Binding, click registration, the show report and the fade-in run only while the ad is
        // not yet bound; later calls with the same bound ad skip this block.
        if (!adData.isAdBound()) { //没绑定过
            AdViewBinder.bindTitle(adData, inners_ad_title);
            AdViewBinder.bindBody(adData, inners_ad_desc);
            AdViewBinder.bindCallToAction(adData, inners_ad_call_to_action);
            AdViewBinder.bindIcon(context.getApplicationContext(), adData, imageViewIcon);
            AdViewBinder.loadAd(adData);
            AdViewBinder.registerClickViews(context, adData, adData.getAdId(), adContentView, imageViewIcon, inners_ad_title, inners_ad_desc, inners_ad_call_to_action);
            AdViewBinder.ignoreAd(context.getApplicationContext(), adData);
            Statistics101Bean info = new Statistics101Bean("f000_inad_gallery_show");
            // entrance is "1" for the AdChoices layout and "2" for either close-button layout.
            info.entrance = adData.hasAdChoices() ? "1" : (adData.isAltLayout() || adData.isLeftClose() ? "2" : "");
            StatisticsReporter.report(info);
            AnimatorUtils.fadeIn(adContentView, 300L, 0L, null);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;
            final DrawableRequestBuilder<String> builder;

            // Type 4 entries load through ThumbnailLoader and show their duration; all other
            // entries load with Glide, cropped to fill, and hide the label.
            if (thumbnails.get(position).getType() == 4) {
                ThumbnailLoader.loadThumbnail(context, thumbnails.get(position).getPath(), itemHolder.thumbImage);
                itemHolder.durationText.setVisibility(View.VISIBLE);
                itemHolder.durationText.setText(thumbnails.get(position).getDurationText());
            } else {
                builder = Glide.with(context).load(thumbnails.get(position).getPath());
                builder.centerCrop();
                builder.into(itemHolder.thumbImage);
                itemHolder.durationText.setVisibility(View.GONE);
            }
            // The checkbox and the overlay both follow the entry's multi-selection flag and are
            // set on every bind, so reused rows do not keep old state.
            itemHolder.checkBox.setChecked(thumbnails.get(position).isMultiSelected());
            //给videoview添加遮罩
            itemHolder.overlayView.setVisibility(thumbnails.get(position).isMultiSelected() ? View.VISIBLE : View.GONE);
            // Both listeners are created fresh on each bind; the select listener keeps the
            // bind-time position, while the open listener gets only the holder.
            itemHolder.selectedView.setOnClickListener(new ItemSelectClickListener(this, itemHolder, position));
            itemHolder.thumbImage.setOnClickListener(new ItemOpenClickListener(this, itemHolder));
        } else if (holder instanceof FooterViewHolder) {
            // A newly bound footer uses the pending offsets saved by the last setAdShown or
            // setEditBarShown call.
            updateFooter(pendingTop, pendingFooterTop, pendingBottom);
        }
    }

    /**
     * Does nothing unless the ad flag actually changes; the ad data is replaced only in that case.
     */
    public void setAdShown(boolean adShown, int top, int viewFooterTop, int viewBottom, AdDataSource adData) {
        if (this.adShown != adShown) {
            pendingTop = top;
            pendingFooterTop = viewFooterTop;
            pendingBottom = viewBottom;
            this.adData = adData;
            // When a footer is already showing, its current height is subtracted from both
            // offsets, with a floor of 0: e.g. viewBottom 1200 with a 300 px footer stores 900.
            if (this.adShown || editBarShown) {//只有一个变化
                if (footerHolder != null) {
                    pendingFooterTop = Math.max(viewFooterTop - footerHolder.itemView.getHeight(), 0);
                    pendingBottom = Math.max(viewBottom - footerHolder.itemView.getHeight(), 0);
                }
            }
            this.adShown = adShown;
            // updateFooter runs after the flag change, so it sees the new state; if no footer
            // holder exists yet, the pending values are kept for the footer's bind.
            updateFooter(top, pendingFooterTop, pendingBottom);
            if (adShown && !editBarShown) {
                // getItemCount() is read after the flag change, so the new footer is its last row.
                // When the other part was already showing, the row count does not change and
                // updateFooter above has redrawn the footer, so nothing is signalled.
                notifyItemInserted(getItemCount() - 1);
            } else if (!adShown && !editBarShown) {
                // After the flag clears, getItemCount equals the thumbnail count, which is the old
                // footer's index: with 9 thumbnails the removed footer was at 9.
                notifyItemRemoved(getItemCount());
            }
        }
    }

    /**
     * Follows the same steps as setAdShown but for the edit bar; it takes no ad data, and an
     * unchanged flag makes it return at once.
     */
    public void setEditBarShown(boolean showEditBar, int top, int viewFooterTop, int viewBottom) {
        if (editBarShown == showEditBar) {
            return;
        }
        pendingTop = top;
        pendingFooterTop = viewFooterTop;
        pendingBottom = viewBottom;
        if (adShown || editBarShown) {//只有一个变化
            if (footerHolder != null) {
                pendingFooterTop = Math.max(viewFooterTop - footerHolder.itemView.getHeight(), 0);
                pendingBottom = Math.max(viewBottom - footerHolder.itemView.getHeight(), 0);
            }
        }
        editBarShown = showEditBar;
        updateFooter(top, pendingFooterTop, pendingBottom);
        if (showEditBar && !adShown) {
            // A footer row is inserted only if the ad was not already keeping one in place.
            notifyItemInserted(getItemCount() - 1);
        } else if (!showEditBar && !adShown) {
            // Removes the footer at the old last index only when neither part remains.
            notifyItemRemoved(getItemCount());
        }
    }

    /**
     * Sets the footer's ad and edit bar parts to match adShown and editBarShown, and sizes the
     * empty filler view. It returns early when both holders' visibility already matches the flags,
     * so repeated calls with new offsets do not resize anything.
     */
    private void updateFooter(int top, int viewFooterTop, int viewBottom) {
        if (footerHolder != null) {
            final boolean isAdShown = (footerHolder.adHolder.getVisibility() == View.VISIBLE);
            final boolean isEditBarShown = (footerHolder.editBarHolder.getVisibility() == View.VISIBLE);
            if (isAdShown == adShown && isEditBarShown == editBarShown) { //显示状态未变化
                return;
            }
            if (editBarShown || adShown) {
                footerHolder.editBarHolder.setVisibility(editBarShown ? View.VISIBLE : View.GONE);
                footerHolder.adHolder.setVisibility(adShown ? View.VISIBLE : View.GONE);
                final int extraBottom;
                // extraBottom is the height of the visible parts: the ad, the edit bar, both added
                // together, or 0.
                if (adShown && editBarShown) {
                    extraBottom = adHeight + editBarHeight;
                } else if (adShown) {
                    extraBottom = adHeight;
                } else if (editBarShown) {
                    extraBottom = editBarHeight;
                } else {
                    extraBottom = 0;
                }
                //内容不足一屏时用空白视图补足高度
                final int videoOccupy = viewBottom + top + extraBottom;
                // E.g. screen 1920, top 200, viewBottom 1000 and extraBottom 300 give 1500 < 1920,
                // so with viewFooterTop 900 the filler is 1920 − 200 − 900 − 300 = 520 px.
                if (videoOccupy < screenHeight) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) footerHolder.emptyView.getLayoutParams();
                    params.height = screenHeight - top - viewFooterTop - extraBottom;
                    footerHolder.emptyView.setLayoutParams(params);
                    footerHolder.emptyView.setVisibility(View.VISIBLE);
                } else {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) footerHolder.emptyView.getLayoutParams();
                    params.height = 0;
                    footerHolder.emptyView.setLayoutParams(params);
                    footerHolder.emptyView.setVisibility(View.GONE);
                }
                // The ad slot is refilled on every footer update that leaves the ad visible.
                if (adShown) {
                    bindInnerAd(footerHolder.adHolder);
                }
            } else {//什么都没有显示
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) footerHolder.emptyView.getLayoutParams();
                params.height = 0;
                footerHolder.emptyView.setLayoutParams(params);
                footerHolder.editBarHolder.setVisibility(View.GONE);
                footerHolder.adHolder.setVisibility(View.GONE);
                footerHolder.emptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Footer row holding the filler view, the ad holder and the edit bar holder, all shown or
     * hidden by updateFooter.
     */
    private final class FooterViewHolder extends RecyclerView.ViewHolder {
        private final View emptyView;
        private final View adHolder;
        private final View editBarHolder;

        FooterViewHolder(View itemView) {
            super(itemView);
            emptyView = itemView.findViewById(R.id.video_footer_empty_view);
            adHolder = itemView.findViewById(R.id.video_footer__ad_holder);
            editBarHolder = itemView.findViewById(R.id.video_footer_edit_bar_holder);
        }
    }

    /**
     * Grid item holder; selectedView and thumbImage carry the select and open listeners set in
     * onBindViewHolder.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbImage;
        public TextView durationText;
        public View selectedView;
        public View overlayView;
        public CheckBox checkBox;

        public ItemViewHolder(View itemView) {
            super(itemView);
            thumbImage = (ImageView) itemView.findViewById(R.id.main_act_gallery_item_img);
            overlayView = itemView.findViewById(R.id.main_act_gallery_item_overlay);
            durationText = (TextView) itemView.findViewById(R.id.main_act_gallery_item_duration);
            selectedView = itemView.findViewById(R.id.main_act_gallery_item_selected);
            checkBox = (CheckBox) itemView.findViewById(R.id.main_act_gallery_item_ic_selected);
        }
    }

    public interface SelectListener {
        void onSelectionCleared();

        void onSelectChanged(int size, boolean selectAllShown);
    }
}
