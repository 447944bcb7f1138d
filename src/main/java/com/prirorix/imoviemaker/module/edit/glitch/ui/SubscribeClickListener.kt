/*
 * Opens the subscription screen with the glitch-editor entrance, reporting the click with value 1
 * first; clicks while fragment.activity is null do nothing.
 */
package com.prirorix.imoviemaker.module.edit.glitch.ui

import android.view.View
import com.prirorix.imoviemaker.module.edit.glitch.GlitchStats
import com.prirorix.imoviemaker.subscribe.data.SubscribeEntrance
import com.prirorix.imoviemaker.subscribe.ui.SubscribeAbtestBaseActivity

class SubscribeClickListener(
        private val fragment: VideoEditGlitchFragment): View.OnClickListener{

  override fun onClick(v: View?) {
    if(fragment.activity != null) {
      GlitchStats.reportSub(1)
      SubscribeAbtestBaseActivity.startActivityFor(fragment.activity!!, SubscribeEntrance.VIDEO_EDIT_GLITCH)
    }
  }

}
