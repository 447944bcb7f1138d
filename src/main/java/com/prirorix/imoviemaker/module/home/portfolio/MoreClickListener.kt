/*
 * Click handler for a row's more button; it passes the tapped view as the anchor for the adapter's
 * popup.
 */
package com.prirorix.imoviemaker.module.home.portfolio

import android.view.View
import com.prirorix.imoviemaker.module.home.ThumbnailBean

class MoreClickListener(private val adapter: PortfolioAdapter,
                        private val bean: ThumbnailBean) : View.OnClickListener {

    override fun onClick(v: View) {
        adapter.showMoreView(v, bean)
    }
}
