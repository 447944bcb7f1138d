/*
 * Selects option one: activates the tapped view, deactivates the other and sets layoutMode to 0
 * for NextClickListener to read.
 */
package com.prirorix.imoviemaker.subscribe.ui.home.fragment

import android.view.View

internal class OneOptionClickListener(private val fragment: SubscribeContentFragment, private val twoOptionLayout: View) : View.OnClickListener {

    override fun onClick(view: View) {
        view.isActivated = true
        twoOptionLayout.isActivated = false
        fragment.layoutMode = 0
    }


}
