/*
 * Click handler for a whole list row; it hands this item's file path and the adapter's context to
 * ActivityUtils.viewFile.
 */
package com.prirorix.imoviemaker.module.home.portfolio

import android.view.View
import com.prirorix.imoviemaker.module.home.ThumbnailBean
import com.prirorix.imoviemaker.utils.ActivityUtils

class ExportClickListener(private val adapter: PortfolioAdapter,
                          private val bean: ThumbnailBean) : View.OnClickListener {

    override fun onClick(v: View) {
        ActivityUtils.viewFile(adapter.context, bean.path)
    }
}
