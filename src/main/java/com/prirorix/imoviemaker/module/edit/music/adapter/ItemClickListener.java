/*
 * Row click handler bound with a fixed adapter position; it forwards the click to the adapter's
 * item listener, and does nothing while no listener is set.
 */
package com.prirorix.imoviemaker.module.edit.music.adapter;

import android.view.View;

class ItemClickListener implements View.OnClickListener
{
  final LocalMusicAdapter adapter;
  final int position;
  ItemClickListener(LocalMusicAdapter adapter, int position)
  {
    this.adapter = adapter;
    this.position = position;
  }
  @Override
  public void onClick(View view)
  {
    if (adapter.itemListener != null) {
      adapter.itemListener.onItemClick(view, position);
    }
  }
}
