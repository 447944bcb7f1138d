/*
 * Pushes the fragment's clipStart into clipChooseView and redraws it; clipStart is read when this
 * runs, not when it is built.
 */
package com.prirorix.imoviemaker.module.edit.music.fragment;

class ClipRefreshRunnable implements Runnable {
   final VideoMusicAdjustFragment fragment;

   ClipRefreshRunnable(VideoMusicAdjustFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void run() {
      this.fragment.clipChooseView.setClipChoose(this.fragment.clipStart);
      this.fragment.clipChooseView.invalidate();
   }
}
