/*
 * Sends a close tap to the listener as onNextRequested, and does nothing when no listener is set.
 */
package com.prirorix.imoviemaker.subscribe.ui.home.fragment

import android.view.View

internal class CloseClickListener(private val fragment: CommonVideoFragment) : View.OnClickListener {

    override fun onClick(view: View) {
        fragment.listener?.onNextRequested() ?: Unit
    }
}
