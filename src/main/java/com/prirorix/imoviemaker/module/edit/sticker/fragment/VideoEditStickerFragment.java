/*
 * Sticker picker panel for the video editor: a ViewPager of StickerCommonFragment pages kept
 * index-aligned with a TabScrollerView of category tabs. onCreateView finds the views, then
 * initData attaches the adapter and posts category setup to tabScroller's queue, and bindListeners
 * links clicks, tab taps and swipes. loadStickers splits one flat TextBean list by index into
 * groups and fills pageCategories and pageFragments, either with two fixed categories or from
 * TextStickerManager's categories. Confirm and back both hide this panel, then open
 * VideoStickerDetailFragment when the emoji edit fragment holds child views, or otherwise restore
 * the top fragment, menu and play button.
 */
package com.prirorix.imoviemaker.module.edit.sticker.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.prirorix.imoviemaker.application.AppHolder;
import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.base.fragment.BaseFragment;
import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.edit.EditStatistics;
import com.prirorix.imoviemaker.module.edit.FunctionUsingManager;
import com.prirorix.imoviemaker.module.edit.VideoEditActivity;
import com.prirorix.imoviemaker.module.edit.flag.Toggle;
import com.prirorix.imoviemaker.module.edit.fragment.VideoEditBaseFragment;
import com.prirorix.imoviemaker.module.edit.sticker.TextBeanFactory;
import com.prirorix.imoviemaker.module.edit.sticker.TextStickerManager;
import com.prirorix.imoviemaker.module.edit.sticker.TextTimelineManager;
import com.prirorix.imoviemaker.module.edit.text.adapter.TextChooseFragmentPagerAdapter;
import com.prirorix.imoviemaker.module.edit.text.bean.TextBean;
import com.prirorix.imoviemaker.module.edit.text.bean.TextStickerCategoryBean;
import com.prirorix.imoviemaker.module.edit.text.view.LoadingOverlay;
import com.prirorix.imoviemaker.module.edit.text.view.TabScrollerView;
import com.prirorix.imoviemaker.utils.ClickFilter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VideoEditStickerFragment extends VideoEditBaseFragment implements View.OnClickListener {

    ViewPager viewPager;
    TabScrollerView tabScroller;
    TextChooseFragmentPagerAdapter pagerAdapter;
    private VideoEditActivity activity;
    /**
     * Handed to the adapter in initData; loadStickers fills it in the same order as
     * pageCategories, so page i shows category i.
     */
    ArrayList<BaseFragment> pageFragments = new ArrayList<>();
    private ArrayList<BaseFragment> cachedFragments = new ArrayList<>();

    ArrayList<TextStickerCategoryBean> pageCategories = new ArrayList<>();
    private ArrayList<TextStickerCategoryBean> cachedCategories = new ArrayList<>();

    private View rootView, confirmView;
    /**
     * Set true only after the posted category setup has run and its page listener is attached.
     */
    private boolean stickersReady = false;
    /**
     * Selects loadStickers' branch: false builds two fixed categories, true builds pages from
     * TextStickerManager's categories.
     */
    private boolean useCachedCategories = false;
    int stickerIndex;
    private ClickFilter clickFilter;
    long stickerId;

    /**
     * Consumes back only while this panel is visible; otherwise the base class decides.
     */
    @Override
    protected boolean onBackPressed() {
        if (isVisible()) {
            // commitAllowingStateLoss lets the hide run even after the state has been saved, in
            // which case the change is not kept with that state.
            getFragmentManager()
                    .beginTransaction()
                    .hide(this)
                    .commitAllowingStateLoss();
            // When the emoji edit fragment has child views, back opens the detail fragment;
            // otherwise the top fragment, menu and play button are restored and
            // setAllEditEnd(false) and ensureReady are called on the emoji edit fragment.
            if (getEditorPanel().getEmojiEditFragment().getChildViewCount() != 0) {
                activity.showFragment(VideoStickerDetailFragment.class, null);

                getProgressFragment().setRootVisible(true);


            } else {
                getProgressFragment().setRootVisible(true);
                getProgressFragment().setMenuVisible(true);
                getFragmentManager().beginTransaction().show(getTopFragment()).commitAllowingStateLoss();

                getPlayerFragment().setPlayButtonVisible(true);
                getEditorPanel().getEmojiEditFragment().setAllEditEnd(false);
                getEditorPanel().getEmojiEditFragment().ensureReady();

            }
            return true;
        }
        return super.onBackPressed();
    }

    private void initData() {
        // The text timeline window spans the whole video, from 0 to the player's duration.
        TextTimelineManager.getInstance().setWindow(0, getPlayerFragment().getDuration());

        pagerAdapter = new TextChooseFragmentPagerAdapter(getContext(), getFragmentManager(), pageFragments);
        viewPager.setAdapter(pagerAdapter);
        // Runs on a later UI-thread turn via tabScroller's queue, so until then stickersReady is
        // false and this block's page listener does not exist.
        tabScroller.post(new Runnable() {
            @Override
            public void run() {
                // run() is called directly, so CategoryInitRunnable executes inside this posted
                // task instead of being queued again.
                new CategoryInitRunnable(VideoEditStickerFragment.this).run();
                viewPager.addOnPageChangeListener(new PageChangeListener(VideoEditStickerFragment.this));
                stickersReady = true;
            }
        });
        activity = (VideoEditActivity) getActivity();
        clickFilter = new ClickFilter();
        if (LoadingOverlay.getInstance(VideoApplication.getInstance()) != null) {
            LoadingOverlay.getInstance(VideoApplication.getInstance()).dismiss();
        }
    }

    /**
     * Must run after onCreateView has found the views; swipes call scrollToCurrentTab so the tab
     * strip follows the page.
     */
    private void bindListeners() {
        confirmView.setOnClickListener(this);
        tabScroller.setOnTabClickerListener(new TabSelectListener(this));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                scrollToCurrentTab();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


    }

    /**
     * This entrance requires the launch intent to carry extra_bundle; its material_id is
     * preselected unless is_magic is true, and is_magic defaults to false.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if ("12".equals(getEditActivity().getEntrance())) {
            long materialId = getEditActivity().getIntent().getBundleExtra("extra_bundle").getLong("material_id");
            if (!getEditActivity().getIntent().getBundleExtra("extra_bundle").getBoolean("is_magic", false)) {
                selectSticker(materialId);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // ClickFilter drops rapid repeat clicks; the activity check skips work once the screen is
        // destroyed or before initData has set activity.
        if (clickFilter.isFastClick(v)) {
            return;
        }
        if (null == activity || activity.isDestroyed()) {
            return;
        }

        // Follows onBackPressed's two outcomes, plus statistics, but the path with no child views
        // does not call setAllEditEnd(false) or ensureReady.
        if (v.equals(confirmView)) {
            getFragmentManager().beginTransaction()
                    .hide(this)
                    .commitAllowingStateLoss();


            EditStatistics.trackStickerConfirm();
            if (getEditorPanel().getEmojiEditFragment().getChildViewCount() != 0) {
                EditStatistics.trackStickerDetail("2");
                activity.showFragment(VideoStickerDetailFragment.class, null);
                getProgressFragment().setRootVisible(true);
                getProgressFragment().setRootVisible(true);
            } else {
                getProgressFragment().setRootVisible(true);
                getProgressFragment().setMenuVisible(true);
                getFragmentManager().beginTransaction().show(getTopFragment()).commitAllowingStateLoss();
                getPlayerFragment().setPlayButtonVisible(true);
            }
        }
    }

    /**
     * Always returns null, so the default transition is used and the method runs only for its side
     * effects. Entering ends all sticker edits, pauses playback, hides the play button and posts
     * Toggle(true); leaving posts Toggle(false).
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (enter) {
            getEditorPanel().getEmojiEditFragment().setAllEditEnd(true);
            getPlayerFragment().pausePlayer();
            getPlayerFragment().setPlayButtonVisible(false);
            EventBusHelper.post(new Toggle(true));
        } else {
            EventBusHelper.post(new Toggle(false));
        }
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The three views must be found before initData and bindListeners, which use them.
        rootView = inflater.inflate(R.layout.video_edit_sticker_fragment, container, false);
        tabScroller = (TabScrollerView) rootView.findViewById(R.id.edit_sticker_tab_scrollerView);
        viewPager = (ViewPager) rootView.findViewById(R.id.edit_sticker_viewpager);
        confirmView = rootView.findViewById(R.id.edit_sticker_tab_confirm_view);
        initData();
        bindListeners();
        return rootView;
    }

    /**
     * Paired with onResume so the sticker function counts as in use only while this fragment is
     * resumed.
     */
    @Override
    public void onPause() {
        super.onPause();
        FunctionUsingManager.getInstance().endUsing(FunctionUsingManager.FunctionType.STICKER);
    }

    @Override
    public void onResume() {
        super.onResume();
        FunctionUsingManager.getInstance().startUsing(FunctionUsingManager.FunctionType.STICKER);
    }

    /**
     * Moves the tab strip to the pager's current index, relying on tab i matching page i.
     */
    public void scrollToCurrentTab() {
        int position = viewPager.getCurrentItem();
        tabScroller.scrollToTab(position);
    }

    /**
     * Appends each category id not yet found in the stored ever_sticker_ids string, followed by
     * '#'; stored "6040#" with ids 6040 and 6036 becomes "6040#6036#". The String.contains check
     * reads only the string loaded before the loop, so an id repeated in the list is appended
     * twice.
     */
    void saveEverStickerIds(List<TextStickerCategoryBean> textStickerCategoryList) {
        String ids = AppHolder.getInstance().getPreferences().getString("ever_sticker_ids", "");
        StringBuilder idsBuilder = new StringBuilder(ids);
        for (TextStickerCategoryBean bean : textStickerCategoryList) {
            if (!ids.contains(String.valueOf(bean.getId()))) {
                idsBuilder.append(bean.getId());
                idsBuilder.append("#");
            }
        }
        AppHolder.getInstance().getPreferences().putString("ever_sticker_ids", idsBuilder.toString());
    }

    /**
     * Groups come from index ranges: [0, thugLifeCount) for thug life, the next totalEmojiCount
     * indices for emoji, and 252 to the end for the third list. The totalCount checks skip indices
     * past the end, so if thugLifeCount were 5 and only 3 beans arrived, thug gets indices 0 to 2
     * and emoji stays empty.
     */
    public void loadStickers(List<TextBean> textBeans){
        int totalCount = textBeans.size();
        List<TextBean> thugTextBeans = new ArrayList<>();
        for (int i = 0; i < TextBeanFactory.thugLifeCount; i++) {
            if (totalCount > i) {
                thugTextBeans.add(textBeans.get(i));
            }
        }
        List<TextBean> emojiTextBeans = new ArrayList<>();
        for (int i = TextBeanFactory.thugLifeCount; i < TextBeanFactory.thugLifeCount + TextBeanFactory.totalEmojiCount; i++) {
            if (totalCount > i) {
                emojiTextBeans.add(textBeans.get(i));
            }
        }
        List<TextBean> instaTextBeans = new ArrayList<>();
        // With 252 or fewer beans this list is empty.
        for (int i = 252; i < textBeans.size(); i++) {
            if (totalCount > i) {
                instaTextBeans.add(textBeans.get(i));
            }
        }
        int insertIndex = 0;
        // Fixed branch: emoji is added before thug life in both lists, so emoji is page 0 and thug
        // life page 1; the return skips the cached branch.
        if (!useCachedCategories) {
            TextStickerCategoryBean thugTextCategory = new TextStickerCategoryBean();
            thugTextCategory.setId(6040L);
            thugTextCategory.setIconRes(R.drawable.ic_thug_life);
            thugTextCategory.setName("thug_life");
            thugTextCategory.setSpanCount(4);
            thugTextCategory.setTextBeans(thugTextBeans);
            thugTextCategory.updateStickers();
            TextStickerCategoryBean emojiTextCategory = new TextStickerCategoryBean();
            emojiTextCategory.setId(6036L);
            emojiTextCategory.setIconRes(R.drawable.ic_face_shine);
            emojiTextCategory.setName("emoji");
            emojiTextCategory.setSpanCount(7);
            emojiTextCategory.setTextBeans(emojiTextBeans);
            emojiTextCategory.updateStickers();
            StickerCommonFragment thugFragment = StickerCommonFragment.newInstance(thugTextBeans, thugTextCategory);
            StickerCommonFragment emojiFragment = StickerCommonFragment.newInstance(emojiTextBeans, emojiTextCategory);
            pageCategories.add(emojiTextCategory);
            pageCategories.add(thugTextCategory);
            pageFragments.add(emojiFragment);
            pageFragments.add(thugFragment);
            return;
        }
        // Cached branch: walks TextStickerManager's categories in order and builds a page only for
        // ids 6040, 6037 and 6036, reusing the manager's own category objects and marking each
        // downloaded.
        List<TextStickerCategoryBean> cachedStickerCategories = TextStickerManager.getInstance().getCategories();
        Iterator it = cachedStickerCategories.iterator();
        while (it.hasNext()) {
            TextStickerCategoryBean stickerCategory = (TextStickerCategoryBean) it.next();
            if (stickerCategory.getId() == 6040L) {
                stickerCategory.setDownloaded(true);
                stickerCategory.setIconRes(R.drawable.ic_thug_life);
                stickerCategory.setSpanCount(4);
                stickerCategory.setTextBeans(thugTextBeans);
                StickerCommonFragment fragment0 = StickerCommonFragment.newInstance(thugTextBeans, stickerCategory);
                insertCategory(pageCategories, insertIndex, stickerCategory);
                insertFragment(pageFragments, insertIndex, fragment0);
            } else if (stickerCategory.getId() == 6037L) {
                stickerCategory.setDownloaded(true);
                stickerCategory.setIconRes(R.drawable.ic_ins);
                stickerCategory.setSpanCount(4);
                stickerCategory.setTextBeans(instaTextBeans);
                StickerCommonFragment fragment2 = StickerCommonFragment.newInstance(instaTextBeans, stickerCategory);
                insertCategory(pageCategories, insertIndex, stickerCategory);
                insertFragment(pageFragments, insertIndex, fragment2);
            } else if (stickerCategory.getId() == 6036L) {
                stickerCategory.setDownloaded(true);
                stickerCategory.setIconRes(R.drawable.ic_face_shine);
                stickerCategory.setSpanCount(7);
                stickerCategory.setTextBeans(emojiTextBeans);
                StickerCommonFragment fragment1 = StickerCommonFragment.newInstance(emojiTextBeans, stickerCategory);
                insertCategory(pageCategories, insertIndex, stickerCategory);
                insertFragment(pageFragments, insertIndex, fragment1);
            }
            // insertIndex advances for every category, including ones that get no page, so each
            // page targets its position in the manager's list; ids 6037, 9, 6036 into empty lists
            // put 6037 at 0, skip 9, and append 6036 at 1 because index 2 exceeds size 1.
            insertIndex += 1;
        }

    }

    /**
     * Inserts at index when it is at most size, shifting later items right; a larger index
     * appends, a null list is ignored, and index is assumed non-negative.
     */
    private void insertCategory(List<TextStickerCategoryBean> states, int index, TextStickerCategoryBean category) {
        if (states != null) {
            if (index <= states.size()) {
                states.add(index, category);
            } else {
                states.add(category);
            }
        }
    }

    /**
     * Same placement rule as insertCategory, so pages stay aligned with their categories.
     */
    private void insertFragment(List<BaseFragment> states, int index, StickerCommonFragment fragment) {
        if (states != null) {
            if (index <= states.size()) {
                states.add(index, fragment);
            } else {
                states.add(fragment);
            }
        }
    }

    /**
     * Stores the id and looks up its category; when absent, addCategory is asked to register it,
     * with a second lookup only if that returns true. Returns whether a category exists at the
     * end, without changing the pager.
     */
    public boolean selectSticker(long materialId) {
        this.stickerId = materialId;
        TextStickerCategoryBean category = TextStickerManager.getInstance().findCategory(materialId);
        if (category == null && TextStickerManager.getInstance().addCategory(materialId)) {
            category = TextStickerManager.getInstance().findCategory(materialId);
        }
        return category != null;
    }
}
