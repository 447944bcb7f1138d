/*
 * Shows the horizontal strip of music categories and records, for statistics, the time since the
 * view was created at which each category event arrives. The view starts with eight local
 * categories from MusicManager. MusicIdHolder events then scroll the strip to a category and
 * append its name and id with the elapsed time. When MusicManager reports every category checked,
 * the collected strings are reported once and the fragment stops listening. A slow-loading toast
 * is shown at most once per instance, either at creation when MusicManager is in force-refresh
 * mode or on the first MusicPlaceholder event.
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

import com.prirorix.imoviemaker.base.adapter.BaseLinearLayoutManager;
import com.prirorix.imoviemaker.base.fragment.BaseFragment;
import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.edit.EditStatistics;
import com.prirorix.imoviemaker.module.edit.music.adapter.MusicCategoryAdapter;
import com.prirorix.imoviemaker.module.edit.music.bean.MusicCategoryBean;
import com.prirorix.imoviemaker.module.edit.music.event.MusicIdHolder;
import com.prirorix.imoviemaker.module.edit.music.event.MusicPlaceholder;
import com.prirorix.imoviemaker.module.edit.music.MusicManager;
import com.prirorix.imoviemaker.utils.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 音乐分类
 */
public class MusicCategoryFragment extends BaseFragment {
    private RecyclerView categoryRecyclerView;
    private MusicCategoryAdapter categoryAdapter;
    private View rootView;

    private long startTime;
    private StringBuilder categoryNames;
    private StringBuilder categoryIds;
    /**
     * Set by whichever path shows the toast first, so the other path does not show it again.
     */
    private boolean loadTimeoutToastShown;

    private void reportCategoryEdit(String categoryNames, String categoryIds) {
        EditStatistics.reportBgmEdit("", categoryNames, categoryIds);
    }

    private void initRecyclerView() {
        categoryRecyclerView = rootView.findViewById(R.id.rv_music_category);
        //横向滚动
        LinearLayoutManager manager = new BaseLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        categoryRecyclerView.setLayoutManager(manager);
        categoryRecyclerView.setItemAnimator(new DefaultItemAnimator());
        categoryRecyclerView.setHasFixedSize(true);
        categoryAdapter = new MusicCategoryAdapter(getContext());
        List<MusicCategoryBean> categories = MusicManager.getInstance().createLocalCategories(8);
        categoryAdapter.setCategories(categories);
        categoryRecyclerView.setAdapter(categoryAdapter);
    }

    public void updateSelectedCategory(String categoryId) {
        // Ignored when no id is given or before onCreateView has built the adapter.
        if (TextUtils.isEmpty(categoryId) || categoryAdapter == null) {
            return;
        }
        categoryAdapter.setSelectedCategory(categoryId);
        categoryAdapter.notifyDataSetChanged();
    }

    public void clearSelection() {
        MusicManager.getInstance().clearSelection();
        // The selection in MusicManager is cleared either way; the adapter is refreshed only while
        // the fragment is attached.
        if (isAdded()) {
            categoryAdapter.notifyDataSetChanged();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_music_category_layout, container, false);
        startTime = System.currentTimeMillis();
        EventBusHelper.register(this);
        initRecyclerView();
        if (MusicManager.getInstance().isForceRefresh()) {
            ToastUtils.showToast(getContext(), "Music loading is too slow, please check your network.");
            loadTimeoutToastShown = true;
        }
        return rootView;
    }

    @Override
    protected boolean onBackPressed() {
        // Returns false without doing anything, whereas the detail fragment closes itself and
        // returns true.
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusHelper.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MusicIdHolder idHolder) {
        if (idHolder == null) {
            return;
        }
        if (categoryAdapter != null) {
            // The second argument is true when this fragment or its parent is not visible.
            boolean inParentHidden = getParentFragment() != null && !getParentFragment().isVisible();
            categoryAdapter.scrollToCategory(idHolder.getId(), inParentHidden || !isVisible());
        }
        MusicCategoryBean categoryBean = MusicManager.getInstance().getCategoryById(idHolder.getId());
        if (categoryBean != null) {
            // Example: a first category event 1200 ms after creation gives "Name*1200" and
            // "12*1200"; a second at 3400 ms appends "_Other*3400" and "_15*3400".
            long duration = System.currentTimeMillis() - startTime;
            if (categoryNames == null) {
                categoryNames = new StringBuilder(categoryBean.getCategoryName());
                categoryIds = new StringBuilder(categoryBean.getCategoryId());
                categoryNames.append("*").append(duration);
                categoryIds.append("*").append(duration);
            } else {
                categoryNames.append("_").append(categoryBean.getCategoryName()).append("*").append(duration);
                categoryIds.append("_").append(categoryBean.getCategoryId()).append("*").append(duration);
            }
        }
        // Reaching this point ends collection: the report is sent, force refresh is cleared and
        // the fragment unregisters, so later MusicIdHolder and MusicPlaceholder events no longer
        // arrive.
        if (MusicManager.getInstance().isAllCategoriesChecked()) {
            reportCategoryEdit(categoryNames.toString(), categoryIds.toString());
            MusicManager.getInstance().setForceRefresh(false);
            EventBusHelper.unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MusicPlaceholder holder) {
        if (!loadTimeoutToastShown) {
            ToastUtils.showToast(getContext(), "Music loading is too slow, please check your network.");
            loadTimeoutToastShown = true;
        }
    }
}
