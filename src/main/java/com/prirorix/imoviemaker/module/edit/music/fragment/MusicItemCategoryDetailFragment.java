/*
 * Shows the tracks of one music category in a horizontal list, opened inside
 * VideoEditMusicFragment with the category id passed as the "category_id" argument. onCreateView
 * builds the views and adapter first, then fills the adapter from MusicManager, then subscribes to
 * events. The back key and a MusicCategoryHolder event both remove this fragment and show the
 * category strip again. Download progress events update the adapter while the fragment is not
 * hidden, and onResume redraws the whole list.
 */
package com.prirorix.imoviemaker.module.edit.music.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.prirorix.imoviemaker.base.adapter.BaseLinearLayoutManager;
import com.prirorix.imoviemaker.base.fragment.BaseFragment;
import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.edit.EditStatistics;
import com.prirorix.imoviemaker.module.edit.music.adapter.MusicItemAdapter;
import com.prirorix.imoviemaker.module.edit.music.bean.MusicItemBean;
import com.prirorix.imoviemaker.module.edit.music.event.MusicCategoryHolder;
import com.prirorix.imoviemaker.module.edit.music.event.MusicDownloadProgressEvent;
import com.prirorix.imoviemaker.module.edit.music.MusicManager;
import com.prirorix.imoviemaker.utils.log.Logger;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 音乐分类的详情
 */
public class MusicItemCategoryDetailFragment extends BaseFragment {

    private RecyclerView itemRecyclerView;
    private MusicItemAdapter itemAdapter;
    private View rootView;
    private View backButton;
    /**
     * scrollMask and firstOpen have package access, so classes in this package, such as the
     * listeners created in initViews, can read and change them.
     */
    View scrollMask;
    private String categoryId;
    boolean firstOpen;

    private void loadItems() {
        Bundle bundle = getArguments();
        // getArguments must not be null here; an empty or missing id leaves the adapter with no
        // items.
        categoryId = bundle.getString("category_id");
        Logger.d("sam", "mCategoryId " + categoryId);
        if (!TextUtils.isEmpty(categoryId)) {
            List<MusicItemBean> itemBeans = MusicManager.getInstance().getCategoryItems(categoryId);
            itemAdapter.setItems(itemBeans);
        }
    }

    private void initViews() {
        backButton = rootView.findViewById(R.id.music_item_back);
        scrollMask = rootView.findViewById(R.id.music_item_scroll_mask);
        itemRecyclerView = rootView.findViewById(R.id.rv_music_item);
        final BaseLinearLayoutManager gridLayoutManager = new BaseLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        itemRecyclerView.setLayoutManager(gridLayoutManager);
        itemRecyclerView.setItemAnimator(new DefaultItemAnimator());
        itemRecyclerView.setHasFixedSize(true);

        itemAdapter = new MusicItemAdapter(getContext());
        itemRecyclerView.setAdapter(itemAdapter);

        backButton.setOnClickListener(new DetailClickListener(this));
        itemRecyclerView.addOnScrollListener(new DetailScrollListener(this, gridLayoutManager));
    }

    private void returnToParent() {
        // The parent must be a VideoEditMusicFragment or the cast throws; this fragment is removed
        // through the parent's manager before the category list is shown.
        VideoEditMusicFragment musicFragment = (VideoEditMusicFragment) getParentFragment();
        musicFragment.getMusicFragmentManager().removeFragment(this);
        musicFragment.showMusicCategories();
    }

    @Override
    protected boolean onBackPressed() {
        returnToParent();
        // Reports "1" while firstOpen is set and "2" otherwise, then clears the flag, so a later
        // back press reports "2" until firstOpen is set again.
        EditStatistics.reportMusicDetailBack(firstOpen ? "1" : "2");
        firstOpen = false;
        return true;
    }

    public void clearSelection() {
        MusicManager.getInstance().clearSelection();
        if (isAdded()) {
            itemAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // transit and nextAnim are ignored; every transition uses the horizontal slide, and only
        // the enter flag picks the enter or exit animation.
        Animation enterAnim = AnimationUtils.loadAnimation(getContext(), R.anim.base_fragment_translate_x_enter);
        Animation exitAnim = AnimationUtils.loadAnimation(getContext(), R.anim.base_fragment_translate_x_exit);
        return enter ? enterAnim : exitAnim;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_music_category_detail, container, false);
        // initViews must come before loadItems, which hands items to the adapter created there.
        initViews();
        loadItems();
        EventBusHelper.register(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusHelper.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MusicCategoryHolder categoryHolder) {
        returnToParent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProgressEvent(MusicDownloadProgressEvent event) {
        if (event == null) {
            return;
        }
        // Events that arrive while hidden are dropped; the full refresh in onResume redraws rows
        // from the current bean state.
        if (!isHidden() && itemAdapter != null) {
            itemAdapter.updateDownloadState(event.getMusicId(), event.getDownloadState(), event.getProgress());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        itemAdapter.notifyDataSetChanged();
    }
}
