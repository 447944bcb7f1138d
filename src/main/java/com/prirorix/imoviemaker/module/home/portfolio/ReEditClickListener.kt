/*
 * Click handler for the popup's re-edit entry; it asks the adapter to open the editor on this
 * video.
 */
package com.prirorix.imoviemaker.module.home.portfolio

import android.view.View
import com.prirorix.imoviemaker.module.home.ThumbnailBean

class ReEditClickListener(private val adapter: PortfolioAdapter,
                          private val bean: ThumbnailBean) :View.OnClickListener {

    override fun onClick(v: View) {
        adapter.openEditor(bean)
    }
}
