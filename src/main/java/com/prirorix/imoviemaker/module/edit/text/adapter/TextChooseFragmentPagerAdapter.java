/*
 * Serves a list of fragments, one per page, to a ViewPager through FragmentStatePagerAdapter,
 * which saves and destroys the state of pages off screen. getItem returns the list's own instances
 * rather than building new ones.
 */
package com.prirorix.imoviemaker.module.edit.text.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.prirorix.imoviemaker.base.fragment.BaseFragment;

import java.util.ArrayList;

/**
 * The sticker panel's pages, one fragment per sticker category tab.
 */
public class TextChooseFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private final Context context;
    private ArrayList<BaseFragment> fragments;

    public TextChooseFragmentPagerAdapter(Context context, FragmentManager fragmentManager, ArrayList<BaseFragment> fragments) {
        super(fragmentManager);
        this.context = context;
        this.fragments = fragments;
    }

    public void setFragments(ArrayList<BaseFragment> fragments) {
        // getItemPosition is not overridden, so pages the pager already holds keep their fragments
        // after notifyDataSetChanged; the new list changes the count and pages not yet built.
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list means no pages.
        return fragments == null ? 0 : fragments.size();
    }
}
