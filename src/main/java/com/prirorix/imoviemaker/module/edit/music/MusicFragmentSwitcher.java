/*
 * Switches a host fragment's child area between a music category list and a category detail page,
 * using the host's child fragment manager and the container video_edit_music_fragment_container.
 * Both child fragments are created once per switcher and reused, so a later call shows the
 * fragment that is already added instead of creating another. Opening the detail hides the
 * category list in its own transaction before the detail is shown.
 */
package com.prirorix.imoviemaker.module.edit.music;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.prirorix.imoviemaker.base.fragment.BaseFragment;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.edit.music.fragment.MusicCategoryFragment;
import com.prirorix.imoviemaker.module.edit.music.fragment.MusicItemCategoryDetailFragment;

public class MusicFragmentSwitcher {
    /**
     * 类目列表
     */
    private MusicCategoryFragment categoryFragment = new MusicCategoryFragment();
    /**
     * 分类详情
     */
    private MusicItemCategoryDetailFragment detailFragment = new MusicItemCategoryDetailFragment();
    /**
     * 子Fragment管理器
     */
    private FragmentManager fragmentManager;
    /**
     * 宿主Fragment
     */
    private BaseFragment hostFragment;

    public MusicFragmentSwitcher(BaseFragment hostFragment) {
        this.hostFragment = hostFragment;
        fragmentManager = hostFragment.getChildFragmentManager();
    }

    /**
     * 展示指定Fragment
     *
     * @param clazz
     */
    public void showFragment(Class<? extends BaseFragment> clazz, Bundle args) {
        // Matching is by exact class, and any other class changes nothing; returning to the
        // category list only shows it and leaves the detail as it is.
        if (clazz.equals(MusicCategoryFragment.class)) {
            showOrAddFragment(categoryFragment, args, false);
        } else if (clazz.equals(MusicItemCategoryDetailFragment.class)) {
            // 隐藏分类列表
            hideFragment(categoryFragment);
            showOrAddFragment(detailFragment, args, false);
        }
    }

    /**
     * 隐藏Fragment
     *
     * @param Fragment
     */
    public void hideFragment(BaseFragment Fragment) {
        FragmentManager fm = fragmentManager;
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.hide(Fragment);
        transaction.commitAllowingStateLoss();
    }


    public MusicCategoryFragment getCategoryFragment() {
        return categoryFragment;
    }

    public MusicItemCategoryDetailFragment getDetailFragment() {
        return detailFragment;
    }

    /**
     * 展示或添加Fragment
     *
     * @param Fragment
     * @param args
     * @param addToBackStack
     */
    public void showOrAddFragment(BaseFragment Fragment, Bundle args, boolean addToBackStack) {
        FragmentManager fm = fragmentManager;
        FragmentTransaction transaction = fm.beginTransaction();
        // While the host is being removed nothing is committed and the call is silently dropped.
        if (transaction != null && hostFragment != null && !hostFragment.isRemoving()) {
            // An already added fragment is only shown, so new args reach a fragment only on its
            // first add.
            if (Fragment.isAdded()) {
                transaction.show(Fragment);
            } else {
                Fragment.setArguments(args);
                transaction.add(R.id.video_edit_music_fragment_container, Fragment);
                if (addToBackStack) {
                    transaction.addToBackStack(null);
                }
            }
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 移除Fragment
     *
     * @param fragment
     */
    public void removeFragment(BaseFragment fragment) {
        if (fragment != null) {
            FragmentManager fm = fragmentManager;
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.remove(fragment);
            // Unlike show and hide, removal runs synchronously, so the fragment is gone when this
            // returns.
            transaction.commitNowAllowingStateLoss();
        }
    }

}
