/*
 * Posts a MusicRange event with the bottom-centre point of the fragment's clip button on the event
 * bus. The point is in the button's parent coordinates and includes any translation.
 */
package com.prirorix.imoviemaker.module.edit.music.fragment;

import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.module.edit.music.event.MusicRange;

class IconPositionRunnable implements Runnable {
   final VideoEditMusicFragment fragment;

   IconPositionRunnable(VideoEditMusicFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void run() {
      // Width and height are 0 until the button has been laid out, so the point only makes sense
      // after layout.
      int x = (int)this.fragment.clipButton.getX() + this.fragment.clipButton.getWidth() / 2;
      int y = (int)this.fragment.clipButton.getY() + this.fragment.clipButton.getHeight();
      EventBusHelper.post(new MusicRange(x, y));
   }
}
