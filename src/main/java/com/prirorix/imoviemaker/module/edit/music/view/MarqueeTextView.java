/*
 * TextView that always reports itself focused, so a marquee ellipsize keeps scrolling without the
 * view holding real focus.
 */
package com.prirorix.imoviemaker.module.edit.music.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class MarqueeTextView extends AppCompatTextView {
   public MarqueeTextView(Context context) {
      super(context);
   }

   public MarqueeTextView(Context context, @Nullable AttributeSet attrs) {
      super(context, attrs);
   }

   public MarqueeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
   }

   @Override
   public boolean isFocused() {
      return true;
   }
}
