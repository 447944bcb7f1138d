/*
 * Forwards a click on the banner button to HomeBannerController.navigateFromBanner, passing the
 * position fixed when the listener was built.
 */
package com.prirorix.imoviemaker.module.home

import android.view.View

internal class BannerButtonClickListener(
    homeBannerController: HomeBannerController,
    private val position: Int
) : View.OnClickListener {
    private val owner: HomeBannerController = homeBannerController
    override fun onClick(view: View) {
        owner.navigateFromBanner(position)
    }
}
