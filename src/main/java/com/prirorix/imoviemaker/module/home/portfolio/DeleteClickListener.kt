/*
 * Click handler for a popup's delete entry that asks the adapter to confirm deleting its one item.
 */
package com.prirorix.imoviemaker.module.home.portfolio

import android.view.View
import com.prirorix.imoviemaker.module.home.ThumbnailBean

class DeleteClickListener(private val adapter: PortfolioAdapter,
                          private val bean: ThumbnailBean) : View.OnClickListener {

    override fun onClick(v: View) {
        adapter.showDeleteDialog(bean)
    }
}
