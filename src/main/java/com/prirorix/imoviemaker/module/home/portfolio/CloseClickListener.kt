/*
 * Click handler that closes the portfolio screen by finishing the activity it was given.
 */
package com.prirorix.imoviemaker.module.home.portfolio

import android.view.View

class CloseClickListener(private val activity: PortfolioActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        activity.finish()
    }
}
