/*
 * Reveals only the left part of itself and its children, clipping all drawing to the fraction of
 * its width set by setProgress.
 */
package com.prirorix.imoviemaker.module.edit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ProgressLayout extends FrameLayout {

  private float progressScale = 1f;

  public ProgressLayout(@NonNull Context context) {
    super(context);
    initView();
  }

  public ProgressLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  public ProgressLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  private void initView() {
    setWillNotDraw(false);
  }

  @Override
  public void draw(Canvas canvas) {

    // Example: progress 0.25 on a 400 px canvas keeps x 0 to 100; the default of 1 shows
    // everything.
    canvas.clipRect(0, 0, canvas.getWidth() * progressScale, canvas.getHeight());

    super.draw(canvas);
  }


  public void setProgress(float progress) {
    progressScale = progress;
    // postInvalidate lets the progress be set from threads other than the UI thread.
    postInvalidate();
  }

}
