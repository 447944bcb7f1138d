/*
 * Wraps a DiscreteSeekBar at the bottom of a FrameLayout with 24dp side margins. A row above the
 * bar holds six duration labels drawn in onDraw, and this layout forwards its own touch events to
 * the seek bar after shifting them. The labels are placed from the seek bar's stop positions, so
 * they line up only after the seek bar has been laid out and has filled its points array.
 */
package com.prirorix.imoviemaker.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.utils.DensityUtils;

public class DiscreteSeekBarSurround extends FrameLayout {
    private DiscreteSeekBar seekBar;

    private TextPaint labelPaint;
    private float labelBaseline;

    private boolean dragging;
    private Rect textBounds = new Rect();

    /**
     * Stop indices 0, 3, 7, 11, 15 and 19 map through 0.5 × (i + 1) to 0.5, 2, 4, 6, 8 and 10,
     * matching labels.
     */
    private final int[] positions = {0, 3, 7, 11, 15, 19};
    private final String[] labels = {"0.5s", "2s", "4s", "6s", "8s", "10s"};
    private Context context;

    public DiscreteSeekBarSurround(@NonNull Context context) {
        super(context);
        // FrameLayout skips onDraw by default; clearing willNotDraw lets the labels be painted.
        setWillNotDraw(false);
        this.context = context;
        initViews();
    }

    public DiscreteSeekBarSurround(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        this.context = context;
        initViews();
    }

    private void initViews() {
        labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setColor(context.getResources().getColor(R.color.duration_text));
        labelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, context.getResources().getDisplayMetrics()));
        labelPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.font_current_style_bold)));
        // ascent is negative, so bottom minus ascent is the full height of one text line, and that
        // height is used as the label row's height.
        labelBaseline = labelPaint.getFontMetrics().bottom - labelPaint.getFontMetrics().ascent;

        seekBar = new DiscreteSeekBar(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        // The top margin reserves 14dp plus that text row for the labels.
        params.topMargin = DensityUtils.dp2px(context, 14f) + Math.round(labelBaseline);
        params.bottomMargin = DensityUtils.dp2px(context, 14f);
        params.setMarginStart(DensityUtils.dp2px(context, 24f));
        params.setMarginEnd(DensityUtils.dp2px(context, 24f));
        addView(seekBar, params);
    }

    public DiscreteSeekBar getDiscreteSeekBar() {
        return seekBar;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float[] points = seekBar.getPoints();
        for (int i = 0; i < positions.length; i++) {
            // points are in the seek bar's coordinates. Adding the 24dp start margin converts them
            // to this layout, and subtracting half the text width centers each label on its stop.
            float x = points[positions[i]];
            labelPaint.getTextBounds(labels[i], 0, labels[i].length(), textBounds);
            canvas.drawText(labels[i], x-textBounds.width()/2f + DensityUtils.dp2px(context, 24f), labelBaseline - labelPaint.getFontMetrics().descent + labelPaint.getFontMetrics().leading, labelPaint);
        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The touch x is shifted left by 32dp before it is tested and forwarded.
        float x = event.getX() - DensityUtils.dp2px(context, 32f);
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isInside(x, y) && isEnabled()) {
                    dragging = true;
                    // y is set to 0 so the seek bar's own vertical bounds check passes wherever
                    // the finger is in this layout.
                    event.setLocation(x, 0);
                    return seekBar.onTouchEvent(event);
                } else {
                    dragging = false;
                    return super.onTouchEvent(event);
                }
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    event.setLocation(x, 0);
                    return seekBar.onTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                // UP is forwarded without moving it, and the seek bar acts on it only if its own
                // drag began.
                return seekBar.onTouchEvent(event);
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    event.setLocation(x, 0);
                    return seekBar.onTouchEvent(event);
                }
                break;

            default:
                break;

        }

        return super.onTouchEvent(event);
    }

    private boolean isInside(float x, float y) {
        final boolean a = (x >= 0) && (x <= getWidth() - DensityUtils.dp2px(context, 56f));
        // The vertical test excludes the label row at the top, so touches on the labels are not
        // forwarded as drags.
        final boolean b = (y >= Math.round(labelBaseline)) && (y <= getHeight());
        return a && b;
    }
}
