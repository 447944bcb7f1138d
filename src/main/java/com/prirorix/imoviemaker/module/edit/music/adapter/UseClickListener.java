/*
 * Use-button handler bound with a fixed adapter position; it forwards the click to the adapter's
 * item listener, or does nothing when none is set.
 */
package com.prirorix.imoviemaker.module.edit.music.adapter;

import android.view.View;

class UseClickListener implements View.OnClickListener
{
  final LocalMusicAdapter adapter;
  final int position;
  UseClickListener(LocalMusicAdapter adapter, int position)
  {
    this.adapter = adapter;
    this.position = position;
  }
  @Override
  public void onClick(View view)
  {
    if (adapter.itemListener != null) {
      adapter.itemListener.onItemUseClick(view, position);
    }
  }
}
