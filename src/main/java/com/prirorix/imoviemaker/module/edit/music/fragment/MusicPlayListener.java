/*
 * Reacts to music player state changes for the edit-music fragment so that music and video do not
 * play together. Position, resume and pause callbacks are ignored.
 */
package com.prirorix.imoviemaker.module.edit.music.fragment;

import android.text.TextUtils;

import com.prirorix.imoviemaker.module.edit.music.MusicPlayer;

class MusicPlayListener implements MusicPlayer.PlayerCallback {
   final VideoEditMusicFragment fragment;

   MusicPlayListener(VideoEditMusicFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onStateChanged(String path, boolean completed) {
      // While the video plays, any state change pauses the music. Otherwise, completion calls
      // seekRelative(0, true), and any other change stops the spinning icon and sets END
      // ellipsize, which ends a marquee title.
      if (!this.fragment.getPlayerFragment().isPlaying()) {
         if (completed) {
            this.fragment.musicPlayer.seekRelative(0, true);
         } else {
            this.fragment.playingRotateView.stopRotate();
            this.fragment.playingNameView.setEllipsize(TextUtils.TruncateAt.END);
         }
      } else {
         this.fragment.musicPlayer.pause();
      }

   }

   @Override
   public void onPosition(String path, int position) {
   }

   @Override
   public void onResume(String path, int position) {
   }

   @Override
   public void onPause(String path) {
   }
}
