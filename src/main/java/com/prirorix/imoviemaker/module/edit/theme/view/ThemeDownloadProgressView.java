/*
 * Circular download indicator whose state chooses what onDraw paints. State 1 draws an outline
 * circle and a filled pie from the top, sized by setProgress. State 2 draws a 300 degree arc and
 * calls invalidate from onDraw, so the arc turns 10 degrees each frame while the state stays 2.
 * Any other state draws nothing. The bounds are set in onLayout, so drawing needs a layout pass
 * first.
 */
package com.prirorix.imoviemaker.module.edit.theme.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.prirorix.imoviemaker.utils.DensityUtils;

public class ThemeDownloadProgressView extends View {

    private int currentState;

    private Context context;

    private Paint strokePaint;

    private Paint fillPaint;

    private RectF bounds;

    /**
     * -90 is twelve o'clock in Android's angle system, where 0 is three o'clock and angles run
     * clockwise.
     */
    private int startAngle = -90;

    /**
     * Pie sweep in degrees, set from the download percent by setProgress.
     */
    private int sweepAngle;

    public ThemeDownloadProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThemeDownloadProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        currentState = 0;
        initStrokePaint();
        initFillPaint();

    }

    public void initFillPaint() {
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(context.getResources().getColor(android.R.color.white));
        fillPaint.setStrokeCap(Paint.Cap.SQUARE);
        fillPaint.setDither(true);
        fillPaint.setAntiAlias(true);
    }

    public void initStrokePaint() {
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2.0f);
        strokePaint.setColor(context.getResources().getColor(android.R.color.white));
        strokePaint.setStrokeCap(Paint.Cap.SQUARE);
        strokePaint.setDither(true);
        strokePaint.setAntiAlias(true);
    }

    public int getCurrentState() {
        return currentState;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // State 1 draws a progress pie, state 2 a spinning arc.
        if (currentState == 1) {
            canvas.drawOval(bounds, strokePaint);
            canvas.drawArc(bounds, -90.0f, (float) sweepAngle, true, fillPaint);
        } else if (currentState == 2) {
            canvas.drawArc(bounds, (float) startAngle, 300.0f, false, strokePaint);
            // Grows by 10 each frame and is never wrapped; drawArc accepts angles beyond 360.
            startAngle += 10;
            // Redrawing from onDraw keeps the spin going until the state changes.
            invalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Insets the oval by 2 dp on each side, so the 2 px stroke drawn on its edge stays inside
        // the view.
        left = DensityUtils.toPixels(context, 2.0f);
        top = DensityUtils.toPixels(context, 2.0f);
        right = getWidth() - DensityUtils.toPixels(context, 2.0f);
        bottom = getHeight() - DensityUtils.toPixels(context, 2.0f);
        bounds = new RectF((float)left, (float)top, (float)right, (float)bottom);
    }

    /**
     * Does not call invalidate, so the new state is drawn only at the next redraw.
     */
    public void setCurrentState(int currentState) {
        this.currentState = currentState;
    }

    public void setProgress(int progress) {
        // Percent to degrees: 25 gives a quarter pie.
        this.sweepAngle = progress * 360 / 100;
        invalidate();
    }
}
