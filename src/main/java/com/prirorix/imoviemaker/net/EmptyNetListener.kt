/*
 * Empty onStart and onPause2 bodies, so subclasses may skip those callbacks.
 */
package com.prirorix.imoviemaker.net

abstract class EmptyNetListener : DownloadListener {
    override fun onStart() {

    }

    override fun onPause2() {
    }
}
