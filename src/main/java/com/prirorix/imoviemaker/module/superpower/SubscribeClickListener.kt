/*
 * Click handler for the premium button; it opens the subscription screen from the fragment's host
 * activity under the VIDEO_SUPER_POWER entrance, and the fragment must be attached when it fires.
 */
package com.prirorix.imoviemaker.module.superpower

import android.view.View
import com.prirorix.imoviemaker.subscribe.data.SubscribeEntrance
import com.prirorix.imoviemaker.subscribe.ui.SubscribeAbtestBaseActivity

internal class SubscribeClickListener(private val fragment: SuperPowerDetailFragment) : View.OnClickListener
{
    override fun onClick(v: View?)
    {
        SubscribeAbtestBaseActivity.startActivityFor(fragment.activity!!, SubscribeEntrance.VIDEO_SUPER_POWER)
    }
}
