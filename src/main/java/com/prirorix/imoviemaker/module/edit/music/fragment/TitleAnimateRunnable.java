/*
 * Shows a new track title with a slide-up fade-in, then sets video volume to full and starts
 * playback.
 */
package com.prirorix.imoviemaker.module.edit.music.fragment;

class TitleAnimateRunnable implements Runnable {
   final VideoEditMusicFragment fragment;
   final String text;

   TitleAnimateRunnable(VideoEditMusicFragment fragment, String text) {
      this.fragment = fragment;
      this.text = text;
   }

   @Override
   public void run() {
      this.fragment.playingNameView.setText(this.text);
      // Starts one view-height lower so the 300 ms animation slides it up; the height is read at
      // run time.
      this.fragment.playingNameView.setTranslationY((float)this.fragment.playingNameView.getHeight());
      this.fragment.playingNameView.animate().alpha(1.0F).translationY(0.0F).setDuration(300L);
      this.fragment.getPlayerFragment().setVideoVolume(1.0F);
      this.fragment.getEditorModule().getPlayController().play();
   }
}
