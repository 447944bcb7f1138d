/*
 * Makes a ViewPager change pages at a fixed speed by putting this Scroller in place of the pager's
 * own. After the swap, every scroll start uses the single duration held here, whatever the caller
 * asks for.
 */
package com.prirorix.imoviemaker.common.ui

import android.content.Context
import android.support.v4.view.ViewPager
import android.widget.Scroller

class ViewPagerScroller(context: Context) : Scroller(context) {
    /**
     * In milliseconds, like all Scroller durations.
     */
    private var duration = 1000

    // Swaps the ViewPager's private scroller for this one via reflection.
    fun replaceScroller(pager: ViewPager) {
        try {
            val field = ViewPager::class.java.getDeclaredField("mScroller")
            field.isAccessible = true
            field.set(pager, this)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    // The requested duration is ignored; every scroll uses the fixed one.
    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
        super.startScroll(startX, startY, dx, dy, this.duration)
    }

    /**
     * Without this override, the four-argument form would use Scroller's default duration.
     */
    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int) {
        super.startScroll(startX, startY, dx, dy, this.duration)
    }
}
