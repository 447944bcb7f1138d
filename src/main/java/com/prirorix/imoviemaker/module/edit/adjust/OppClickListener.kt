/*
 * On click, when the fragment has an activity, starts the subscription flow with the fragment's
 * subscribeHolder; the block passed in clears the fragment's change flag and reports a
 * subscription event with value 1.
 */
package com.prirorix.imoviemaker.module.edit.adjust

import android.view.View
import com.prirorix.imoviemaker.subscribe.manager.SubscribeOppManager

internal class OppClickListener(private val fragment: VideoEditAdjustFragment) : View.OnClickListener {

  override fun onClick(v: View?) {
    if (fragment.activity != null) {
      SubscribeOppManager.launchWithFunc(fragment.activity, fragment.subscribeHolder) {
        fragment.isChange = false
        AdjustStats.trackSub(1)
      }
    }
  }
}
