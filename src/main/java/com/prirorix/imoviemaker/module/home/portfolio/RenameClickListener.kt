/*
 * Click handler for the popup's rename entry; it asks the adapter to show the rename dialog for
 * its item.
 */
package com.prirorix.imoviemaker.module.home.portfolio

import android.view.View
import com.prirorix.imoviemaker.module.home.ThumbnailBean

class RenameClickListener(private val adapter: PortfolioAdapter,
                          private val bean: ThumbnailBean) : View.OnClickListener {

    override fun onClick(v: View) {
        adapter.showRenameDialog(bean)
    }
}
