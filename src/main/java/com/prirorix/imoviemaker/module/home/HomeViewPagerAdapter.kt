/*
 * Serves a fixed list of prebuilt page views to a ViewPager. instantiateItem adds the page at a
 * position and returns that same view as its key, which isViewFromObject compares by identity, and
 * destroyItem removes it. A null list gives zero pages.
 */
package com.prirorix.imoviemaker.module.home

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup

class HomeViewPagerAdapter(
    private val context: Context,
    private val pages: List<ViewGroup>?
) : PagerAdapter() {

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(pages!![position])
    }

    override fun getCount(): Int {
        return pages?.size ?: 0
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(pages!![position])
        return pages!![position]
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj as View
    }

}
