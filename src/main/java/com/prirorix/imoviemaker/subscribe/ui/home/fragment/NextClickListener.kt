/*
 * On tap, hands the fragment's current layoutMode (0 or 1, set by the option listeners) to the
 * listener.
 */
package com.prirorix.imoviemaker.subscribe.ui.home.fragment

import android.view.View

internal class NextClickListener(private val fragment: SubscribeContentFragment) : View.OnClickListener {

    override fun onClick(view: View) {
        fragment.listener?.onVideoSelected(fragment.layoutMode)
    }


}
