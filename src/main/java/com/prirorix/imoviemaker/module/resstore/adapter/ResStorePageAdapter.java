/*
 * Pager adapter backed by two parallel lists: fragments give the page count and each page's
 * content, and titles give each page's title at the same index.
 */
package com.prirorix.imoviemaker.module.resstore.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class ResStorePageAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private List<String> titles;

    public ResStorePageAdapter(FragmentManager fragmentManager, List<String> list, List<Fragment> list2) {
        super(fragmentManager);
        this.titles = list;
        this.fragments = list2;
    }

    public int getCount() {
        return this.fragments.size();
    }

    public Fragment getItem(int i) {
        return this.fragments.get(i);
    }

    /**
     * Titles needs at least as many entries as fragments, or the title lookup for a later page
     * throws IndexOutOfBoundsException.
     */
    public CharSequence getPageTitle(int i) {
        return this.titles.get(i);
    }
}
