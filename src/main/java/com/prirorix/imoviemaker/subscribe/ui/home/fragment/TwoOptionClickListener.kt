/*
 * Selects option two, mirroring OneOptionClickListener: activates the tapped view, deactivates the
 * other and sets layoutMode to 1.
 */
package com.prirorix.imoviemaker.subscribe.ui.home.fragment

import android.view.View

internal class TwoOptionClickListener(private val fragment: SubscribeContentFragment, private val oneOptionLayout: View) : View.OnClickListener {

    override fun onClick(view: View) {
        view.isActivated = true
        oneOptionLayout.isActivated = false
        fragment.layoutMode = 1
    }


}
