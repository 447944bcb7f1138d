/*
 * Screen that lists saved videos. onCreate builds the layout, wires the back button, attaches a
 * PortfolioAdapter to a reversed vertical list, and starts a folder load whose callback fills the
 * adapter. After the load, the callback calls updateEmptyView, which inflates and shows the empty
 * state only when the adapter list is empty.
 */
package com.prirorix.imoviemaker.module.home.portfolio

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import com.prirorix.imoviemaker.ViewIds
import com.prirorix.imoviemaker.base.activity.BaseActivity
import com.prirorix.imoviemaker.effect.R

class PortfolioActivity : BaseActivity() {
    internal lateinit var emptyViewStub: ViewStub
    internal lateinit var portfolioAdapter: PortfolioAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_portfolio)
        emptyViewStub = findViewById(R.id.portfolio_list_empty)
        findViewById<View>(R.id.portfolio_back).setOnClickListener(CloseClickListener(this@PortfolioActivity))
        portfolioAdapter = PortfolioAdapter(this@PortfolioActivity)
        val recyclerView = findViewById<RecyclerView>(ViewIds.portfolio_list)
        // reverseLayout is true, so position 0 is drawn at the bottom and the list starts at its
        // end.
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = portfolioAdapter
        // The adapter must already be assigned here, since FolderLoadCallback writes into
        // portfolioAdapter.
        PortfolioListManager.getInstance().load(FolderLoadCallback(this@PortfolioActivity), false)
    }

    private fun showEmptyView() {
        if (portfolioAdapter.list.size == 0) {
            val viewGroup = emptyViewStub.inflate()
            val emptyView = viewGroup.findViewById<View>(R.id.videolist_bottom_sheet_empty)
            emptyView.visibility = View.VISIBLE
            (viewGroup.findViewById<View>(R.id.videolist_bottom_sheet_empty_str) as TextView).setTextColor(resources.getColor(R.color.black))
        }
    }

    companion object {
        /**
         * Lets FolderLoadCallback reach the private showEmptyView.
         */
        internal fun updateEmptyView(activity: PortfolioActivity) {
            activity.showEmptyView()
        }
    }

}
