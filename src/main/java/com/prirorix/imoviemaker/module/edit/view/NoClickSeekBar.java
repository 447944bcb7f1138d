/*
 * Starts a drag only when the press lands on the thumb, so taps on the track do not jump the
 * progress. The thumb's bounds, widened sideways by invalidTouchRange, decide this. An accepted
 * press reports the current progress to the listener before the normal seek bar handling runs.
 */
package com.prirorix.imoviemaker.module.edit.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoClickSeekBar extends AppCompatSeekBar {

  private Drawable thumbDrawable;

  public NoClickSeekBar(Context context) {
    this(context, null);
  }

  public NoClickSeekBar(Context context, AttributeSet attrs) {
    this(context, attrs, 0);

  }

  public NoClickSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

  }

  public interface TouchSelectListener {
    void onSelect(int progress);
  }

  public int getThumbWidth() {
    // Relies on thumbDrawable, which is set only through setThumb; the width comes from the
    // thumb's current bounds.
    return thumbDrawable.getBounds().right - thumbDrawable.getBounds().left;
  }

  private TouchSelectListener touchListener;
  private int invalidTouchRange;

  @Override public void setThumb(Drawable thumb) {
    super.setThumb(thumb);
    this.thumbDrawable = thumb;
  }

  @Override public boolean onTouchEvent(MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        // Example: a thumb from 100 to 140 with range 10 accepts x from 90 to 150. Returning false
        // for the down event means the rest of that gesture is not delivered here.
        if (event.getX() < thumbDrawable.getBounds().left - invalidTouchRange
            || event.getX() > thumbDrawable.getBounds().right + invalidTouchRange) {
          return false;
        }
        // There is no widening vertically; y must lie within the thumb's own top and bottom.
        if (event.getY() > thumbDrawable.getBounds().bottom || event.getY() < thumbDrawable.getBounds().top) {
          return false;
        }
        if (touchListener != null) {
          touchListener.onSelect(getProgress());
        }
    }
    // Moves, releases and accepted presses all go on to the normal seek bar handling.
    return super.onTouchEvent(event);
  }

  public void setInvaildTouchRange(int invaildTouchRange) {
    this.invalidTouchRange = invaildTouchRange;
  }

  public void setSeekBarSelectListener(TouchSelectListener listener) {
    this.touchListener = listener;
  }
}
