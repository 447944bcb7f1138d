/*
 * Cancel handler that the activity gives to its scan dialog; a click asks the shared
 * MusicScanManager instance to cancel the current scan.
 */
package com.prirorix.imoviemaker.module.edit.music.activity;

import android.view.View;

import com.prirorix.imoviemaker.module.edit.music.scan.MusicScanManager;

class DownloadCancelListener implements View.OnClickListener
{
  final MusicLocalStoreActivity activity;
  DownloadCancelListener(MusicLocalStoreActivity activity) { this.activity = activity; }

  @Override
  public void onClick(View view) {
    MusicScanManager.getInstance().cancelScan();
  }
}
