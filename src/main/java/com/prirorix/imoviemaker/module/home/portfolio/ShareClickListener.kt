/*
 * Click handler for a row's share icon; it passes the adapter's context and this item's file path
 * to ActivityUtils.shareFile.
 */
package com.prirorix.imoviemaker.module.home.portfolio

import android.view.View
import com.prirorix.imoviemaker.module.home.ThumbnailBean
import com.prirorix.imoviemaker.utils.ActivityUtils

class ShareClickListener(private val adapter: PortfolioAdapter,
                         private val bean: ThumbnailBean) : View.OnClickListener {

    override fun onClick(v: View) {
        ActivityUtils.shareFile(adapter.context, bean.path)
    }
}
