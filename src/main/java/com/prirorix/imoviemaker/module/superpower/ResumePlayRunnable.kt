/*
 * Re-prepares the fragment's video through playVideo, then switches the view into the playing
 * state.
 */
package com.prirorix.imoviemaker.module.superpower

internal class ResumePlayRunnable(private val fragment: SuperPowerDetailFragment) : Runnable
{
    override fun run()
    {
        fragment.playVideo()
        fragment.updatePlayerVisibility(true)
    }

}
