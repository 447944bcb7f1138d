/*
 * Close handler for the inline ad row: it fades the whole row out over 300 ms, clears the
 * adapter's ad so getItemCount drops the extra row, and re-centres the activity's empty view.
 */
package com.prirorix.imoviemaker.module.edit.music.adapter;

import android.view.View;

import com.prirorix.imoviemaker.ad.data.AdDataSource;
import com.prirorix.imoviemaker.utils.AnimatorUtils;

class AdCloseListener implements View.OnClickListener
{
  final LocalMusicAdapter adapter;
  final View adContainer;
  AdCloseListener(LocalMusicAdapter adapter, View adContainer)
  {
    this.adapter = adapter;
    this.adContainer = adContainer;
  }
  @Override
  public void onClick(View view)
  {
    AnimatorUtils.fadeOutRepeat(adContainer, 300L, 0L, 0, null);
    adapter.setInnerAd((AdDataSource) null);
    adapter.activity.adjustEmptyViewPosition(true);
  }
}
