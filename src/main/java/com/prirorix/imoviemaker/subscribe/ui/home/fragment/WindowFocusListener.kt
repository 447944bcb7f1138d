/*
 * Lets the controller play only while the window has focus, passing the focus flag straight to
 * setShouldPlay.
 */
package com.prirorix.imoviemaker.subscribe.ui.home.fragment

import android.view.ViewTreeObserver

internal class WindowFocusListener(private val controller: SubscribeVideoController) : ViewTreeObserver.OnWindowFocusChangeListener {

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        controller.setShouldPlay(hasFocus)
    }


}
