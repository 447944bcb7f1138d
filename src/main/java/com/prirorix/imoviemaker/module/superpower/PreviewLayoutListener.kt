/*
 * A global layout listener that refreshes the fragment's player layout once a player exists, then
 * removes itself from the aspect frame layout's observer so it runs only once.
 */
package com.prirorix.imoviemaker.module.superpower

import android.view.ViewTreeObserver
import com.prirorix.imoviemaker.ViewIds
import com.prirorix.imoviemaker.tools.av.play.AdjustsPreviewFrameLayout

internal class PreviewLayoutListener internal constructor(private val fragment: SuperPowerDetailFragment) : ViewTreeObserver.OnGlobalLayoutListener {

	override fun onGlobalLayout() {
		// With no player yet it stays registered and tries again on the next layout pass.
		if (fragment.getPlayer() == null) {
			return
		}
		fragment.getPlayer()!!.refreshLayout(true)
		val aspectFrameLayout = fragment.view!!.findViewById<AdjustsPreviewFrameLayout>(
			ViewIds.mAspectFrameLayout
		)
		aspectFrameLayout!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
	}
}
