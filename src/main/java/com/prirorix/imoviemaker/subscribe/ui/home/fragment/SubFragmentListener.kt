/*
 * Callbacks to the host: the chosen layout mode, or a request to advance.
 */
package com.prirorix.imoviemaker.subscribe.ui.home.fragment

interface SubFragmentListener {

    fun onVideoSelected(layoutMode: Int)

    fun onNextRequested()


}
