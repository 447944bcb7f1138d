/*
 * Builds a horizontally scrolling row of category tabs, one inflated item per
 * TextStickerCategoryBean, inside a LinearLayout held by a HorizontalScrollView. setVisibleCount
 * has to run before setCategories, because addTab sizes each item from the availableWidth,
 * visibleCount and maxVisibleItems that it sets. Selection lives in selectPosition:
 * setSelectPosition repaints every tab's background and underline, and it records the selected
 * category id as clicked in StickerRepository, which later keeps addTab from showing that
 * category's new badge. Each tab stores its category name as its view tag and its id as a Long tag
 * on the badge TextView, and the getters read these back.
 */
package com.prirorix.imoviemaker.module.edit.text.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.prirorix.imoviemaker.billing.SubscriptionManager;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.edit.text.bean.TextStickerCategoryBean;
import com.prirorix.imoviemaker.module.resstore.sticker.StickerRepository;
import com.prirorix.imoviemaker.subscribe.data.SubscribeGoodsIds;
import com.prirorix.imoviemaker.utils.DensityUtils;

import java.util.ArrayList;

public class TabScrollerView extends FrameLayout {

    /**
     * Row that holds the tab items. setCategories appends them in list order, so a child index
     * matches the position passed to addTab.
     */
    private LinearLayout contentView;
    private HorizontalScrollView scrollView;
    private int selectPosition = 0;
    /**
     * With the default 6.5 and more tabs than that, each tab gets availableWidth / 6.5, so a
     * partial tab shows at the right edge.
     */
    private float maxVisibleItems = 6.5f;
    /**
     * Screen width minus video_edit_bottom_tab_height. It is set only in setVisibleCount and is
     * zero until then.
     */
    private int availableWidth;
    private int visibleCount;
    /**
     * Width of the most recently added tab. scrollToTab also uses it to estimate offsets before
     * layout has run.
     */
    private int itemWidth;

    private Context context;

    private LayoutInflater inflater;

    OnTabClickListener tabClickListener;

    public interface OnTabClickListener {
        void onTabClick(int position);
    }

    public TabScrollerView(Context context) {
        this(context, null);
    }

    /**
     * Returns the category name that addTab stored as the tab's tag.
     */
    public String getTabTag(int position) {
        if (position > contentView.getChildCount()) return "";
        RelativeLayout relativeLayout = (RelativeLayout) contentView.getChildAt(position);
        return (String) relativeLayout.getTag();
    }

    /**
     * Hides the new badge on one tab and records its category id as clicked, so a later addTab for
     * that category leaves the badge hidden.
     */
    public void clearNewIcon(int position) {
        if (position > contentView.getChildCount()) return;
        RelativeLayout relativeLayout = (RelativeLayout) contentView.getChildAt(position);
        if (relativeLayout != null) {
            TextView textView = relativeLayout.findViewById(R.id.sticker_tab_img_new_icon);
            textView.setVisibility(GONE);
            StickerRepository.getInstance().markClicked((Long) textView.getTag());
        }
    }

    /**
     * Before layout, every child reports x 0. For a non-first tab, an x of 0 therefore falls back
     * to itemWidth * position and jumps without animation; for example, itemWidth 100 and position
     * 3 scroll to 300.
     */
    public void scrollToTab(int position) {
        if (contentView != null && contentView.getChildCount() >= position + 1) {
            if (contentView.getChildAt(position) != null) {
                int x = (int) contentView.getChildAt(position).getX();
                if (position != 0 && x == 0) {
                    int itemX = itemWidth * position;
                    scrollView.scrollTo(itemX, 0);
                } else {
                    scrollView.smoothScrollTo(x, 0);
                }
                // 滚动到选中位置的时候需要把上一次选中的navi隐藏掉，将当前的显示
                setSelectPosition(position);
            }
        }
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    public void setOnTabClickerListener(OnTabClickListener listener) {
        tabClickListener = listener;
    }


    public void setSelectPosition(int position) {
        if (position > contentView.getChildCount()) return;
        selectPosition = position;

        // Walks all tabs, so the previously selected one loses its highlight background and
        // underline in the same pass.
        for (int i = 0; i < contentView.getChildCount(); i++) {
            RelativeLayout frameLayout = (RelativeLayout) contentView.getChildAt(i);
            if (i == position) {
                frameLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.edit_bg1));
                TextView textView = frameLayout.findViewById(R.id.sticker_tab_img_new_icon);
                textView.setVisibility(GONE);
                frameLayout.findViewById(R.id.sticker_tab_line).setVisibility(VISIBLE);
                // Selecting a tab counts as clicking it, so its new badge stays hidden when the
                // tabs are rebuilt.
                StickerRepository.getInstance().markClicked((Long) textView.getTag());
            } else {
                frameLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.black));
                frameLayout.findViewById(R.id.sticker_tab_line).setVisibility(GONE);

            }
        }
    }

    public TabScrollerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setVisibleCount(int visibleCount, float maxVisibleItems) {
        this.visibleCount = visibleCount;
        this.maxVisibleItems = maxVisibleItems;
        // Only the width is computed here. Tabs that were already added keep the width they were
        // given.
        availableWidth = DensityUtils.getScreenWidth(context) - DensityUtils.getDimensionPixelSize(context, R.dimen.video_edit_bottom_tab_height);
    }

    /**
     * Inflates tab_scrollerview_layout into this view and keeps the scroll view and its inner row;
     * the other methods use both.
     */
    public TabScrollerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.tab_scrollerview_layout, this, true);
        contentView = view.findViewById(R.id.sticker_tab_contentview);
        scrollView = view.findViewById(R.id.sticker_tab_scrollview);
    }

    /**
     * Rebuilds every tab. selectPosition survives the rebuild and is applied again, which also
     * replaces the default underline that addTab puts on tab 0. An empty or null list leaves the
     * row empty and re-applies no selection.
     */
    public void setCategories(ArrayList<TextStickerCategoryBean> assetItems) {
        contentView.removeAllViews();
        if (assetItems != null && assetItems.size() > 0) {
            for (int i = 0; i < assetItems.size(); i++) {
                addTab(assetItems.get(i), i);
            }
            setSelectPosition(selectPosition);
        }
    }

    public void addTab(TextStickerCategoryBean namedAssetContainer, final int position) {
        View tabSticker = inflater.inflate(R.layout.sticker_tab_image_layout, null, false);
        tabSticker.setTag(namedAssetContainer.getName());
        ImageView bmpImageView = tabSticker.findViewById(R.id.sticker_tab_img);
        TextView textView = tabSticker.findViewById(R.id.sticker_tab_img_new_icon);
        ImageView ivVipIcon = tabSticker.findViewById(R.id.vip_image);
        View line = tabSticker.findViewById(R.id.sticker_tab_line);
        textView.setTag(Long.valueOf(namedAssetContainer.getId()));
        // Tab 0 shows its underline by default until setSelectPosition sets the underline on every
        // tab.
        if (position == 0) {
            line.setVisibility(View.VISIBLE);
        }
        // Vip和New标识位
        ArrayList<String> goodsIds = SubscribeGoodsIds.tertiaryGoodsIds;
        // The VIP icon shows only to non-subscribers, and only when the category id, compared as a
        // string, is in tertiaryGoodsIds.
        if (!SubscriptionManager.Companion.isSubscribed() && goodsIds.contains(String.valueOf(namedAssetContainer.getId()))) {
            ivVipIcon.setVisibility(View.VISIBLE);
        } else {
            ivVipIcon.setVisibility(View.GONE);
        }
        boolean isNew = false;
        // A category flagged new keeps its badge until StickerRepository has its id marked as
        // clicked.
        if (namedAssetContainer.isNew()) {
            isNew = !StickerRepository.getInstance().wasClicked(namedAssetContainer.getId());
        }

        // A non-zero resource icon is loaded straight into the image, and the badge is shown here.
        // For a URL icon, isNew and the badge view are passed to ImageLoadListener instead.
        if (namedAssetContainer.getIconRes() != 0) {
            DrawableTypeRequest<Integer> load = Glide.with(context.getApplicationContext())
                    .load((Integer) namedAssetContainer.getIconRes());
            load.placeholder(R.drawable.ic_sticker_holder);
            load.dontAnimate();
            load.into(bmpImageView);
            if (isNew) {
                textView.setVisibility(VISIBLE);
            }
        } else {
            DrawableTypeRequest<String> load = Glide.with(context.getApplicationContext())
                    .load(namedAssetContainer.getIconUrl());
            load.placeholder(R.drawable.ic_sticker_holder);
            load.dontAnimate();
            load.into(new ImageLoadListener(this, bmpImageView, isNew, textView));
        }

        // visibleCount comes from setVisibleCount, not from the number of tabs added. Example:
        // with availableWidth 1000 and maxVisibleItems 6.5, a visibleCount of 10 gives 153 px per
        // tab, and a visibleCount of 4 gives 250 px each.
        if (this.visibleCount > this.maxVisibleItems) {
            itemWidth = (int) ((float) availableWidth / maxVisibleItems);
        } else
            itemWidth = availableWidth / visibleCount;
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        // TabClickListener receives this view and the position fixed at creation time.
        tabSticker.setOnClickListener(new TabClickListener(this, position));
        contentView.addView(tabSticker,layoutParams);
    }

    /**
     * Returns the category id stored on the badge as text, such as "42". A tag of null becomes
     * "null" through string concatenation.
     */
    public String getTabNewIconTag(int position){
        if (position > contentView.getChildCount()) return "";
        RelativeLayout relativeLayout = (RelativeLayout) contentView.getChildAt(position);
        TextView textView = relativeLayout.findViewById(R.id.sticker_tab_img_new_icon);
        return  textView.getTag() + "";
    }


}
