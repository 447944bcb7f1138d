/*
 * Back-button handler for the local music screen: it clears every selection flag in the activity's
 * list, stops and releases the preview player and nulls it, then finishes with the shared slide
 * animation.
 */
package com.prirorix.imoviemaker.module.edit.music.activity;

import android.view.View;

import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.tools.audio.AudioBean;

class BackClickListener implements View.OnClickListener
{
  final MusicLocalStoreActivity activity;
  BackClickListener(MusicLocalStoreActivity activity) { this.activity = activity; }
  @Override
  public void onClick(View view) {
    for (AudioBean audioBean : activity.audioList) {
      audioBean.mIsSelected = false;
    }
    // Refresh so the cleared flags hide each row's use button before the screen leaves.
    activity.adapter.notifyDataSetChanged();
    if (activity.musicPlayer != null) {
      activity.musicPlayer.stop();
      activity.musicPlayer.release();
      activity.musicPlayer = null;
    }
    activity.finish();
    activity.overridePendingTransition(R.anim.base_fragment_enter, R.anim.base_fragment_exit);
  }
}
