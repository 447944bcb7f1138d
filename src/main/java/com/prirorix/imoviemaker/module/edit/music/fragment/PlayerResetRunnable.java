/*
 * Switches the player fragment back to the chosen track. It sets full volume and unmutes, sets
 * musicPath as the source from clipStart, restarts playback, then turns autoplay on and preview
 * off.
 */
package com.prirorix.imoviemaker.module.edit.music.fragment;

class PlayerResetRunnable implements Runnable {
   final VideoEditMusicFragment fragment;

   PlayerResetRunnable(VideoEditMusicFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void run() {
      // Skips everything if the player fragment is gone by the time this runs.
      if (this.fragment.getPlayerFragment() != null) {
         this.fragment.getPlayerFragment().setMusicVolume(1.0F);
         this.fragment.getPlayerFragment().setMusicMuted(false);
         this.fragment.getPlayerFragment().setAudioSource(this.fragment.musicPath, this.fragment.clipStart);
         this.fragment.getPlayerFragment().restartPlay();
         this.fragment.getPlayerFragment().setAutoPlay(true);
         this.fragment.getPlayerFragment().setMusicPreview(false);
      }

   }
}
