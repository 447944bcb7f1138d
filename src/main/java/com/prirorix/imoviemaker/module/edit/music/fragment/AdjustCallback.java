/*
 * Listener for the music-adjust confirm dialog. Confirming closes the adjust panel through
 * closeAdjust(false) and logs two statistics events, cancelling logs only the dialog choice, and
 * back does nothing.
 */
package com.prirorix.imoviemaker.module.edit.music.fragment;

import com.prirorix.imoviemaker.common.ui.dialog.ConfirmDialog.ConfirmDialogListener;
import com.prirorix.imoviemaker.module.edit.EditStatistics;

class AdjustCallback implements ConfirmDialogListener {
   final VideoMusicAdjustFragment fragment;

   AdjustCallback(VideoMusicAdjustFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onBack() {
   }

   @Override
   public void onCancel() {
      EditStatistics.logAdjustDialogChoice("2");
   }

   @Override
   public void onConfirm() {
      this.fragment.closeAdjust(false);
      EditStatistics.logMusicAdjust("2");
      EditStatistics.logAdjustDialogChoice("1");
   }
}
