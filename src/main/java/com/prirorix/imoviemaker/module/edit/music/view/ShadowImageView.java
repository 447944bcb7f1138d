/*
 * Image view that can paint a translucent black disc over itself, centred, with a radius of half
 * its height; showShadow and hideShadow toggle the disc and redraw. Only the two-argument
 * constructor exists, so it can be created from a layout but not from a context alone.
 */
package com.prirorix.imoviemaker.module.edit.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class ShadowImageView extends AppCompatImageView {
   private Paint shadowPaint;
   private boolean shadowVisible;

   public ShadowImageView(Context context, @Nullable AttributeSet attrs) {
      super(context, attrs);
      this.initPaint();
   }

   private void initPaint() {
      this.shadowPaint = new Paint();
   }

   public void hideShadow() {
      this.shadowVisible = false;
      this.invalidate();
   }

   public void showShadow() {
      this.shadowVisible = true;
      this.invalidate();
   }

   @Override
   public void draw(Canvas canvas) {
      super.draw(canvas);
      // Drawn after super.draw so the disc covers the image; the colour is set again on every
      // draw.
      if (this.shadowVisible) {
         this.shadowPaint.setARGB(130, 0, 0, 0);
         canvas.drawCircle((float)(this.getWidth() / 2), (float)(this.getHeight() / 2), (float)(this.getHeight() / 2), this.shadowPaint);
      }

   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
   }
}
