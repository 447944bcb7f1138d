/*
 * Image view whose rotation is driven by a MusicPlayingRotateHandler on the main looper.
 * startRotate clears any queued messages and sends message 110, while stopRotate only clears the
 * queue. Detaching from the window stops rotation, so nothing stays queued for a detached view.
 */
package com.prirorix.imoviemaker.module.edit.music.view;

import android.content.Context;
import android.graphics.drawable.RotateDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class MusicPlayingRotateView extends AppCompatImageView {
   RotateDrawable rotateDrawable;
   private Handler handler;

   public MusicPlayingRotateView(Context context) {
      this(context, (AttributeSet)null);
   }

   public MusicPlayingRotateView(Context context, @Nullable AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public MusicPlayingRotateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      this.handler = new MusicPlayingRotateHandler(this, Looper.getMainLooper());
   }

   public void startRotate() {
      // Clearing first keeps repeated startRotate calls from stacking messages.
      this.handler.removeCallbacksAndMessages((Object)null);
      this.handler.sendEmptyMessage(110);
   }

   public void stopRotate() {
      this.handler.removeCallbacksAndMessages((Object)null);
   }

   @Override
   protected void onAttachedToWindow() {
      super.onAttachedToWindow();
      // Caches the drawable only when it is a RotateDrawable; otherwise rotateDrawable stays as it
      // was.
      if (this.getDrawable() != null && this.getDrawable() instanceof RotateDrawable) {
         this.rotateDrawable = (RotateDrawable)this.getDrawable();
      }

   }

   @Override
   protected void onDetachedFromWindow() {
      super.onDetachedFromWindow();
      this.stopRotate();
   }
}
