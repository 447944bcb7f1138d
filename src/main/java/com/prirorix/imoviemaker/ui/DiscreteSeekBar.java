/*
 * A seek bar that snaps to 20 evenly spaced stops with values 0.5 to 10 in steps of 0.5. onLayout
 * computes the stop x positions and places the thumb. onDraw paints a dot per stop and the thumb
 * over them. onTouchEvent snaps the thumb to the nearest stop while dragging and reports the value
 * on release. setCurrentValue places the thumb from a microsecond time, deferring through
 * pendingIndex until thumbBounds exists after the first layout.
 */
package com.prirorix.imoviemaker.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ProgressBar;

import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.utils.DensityUtils;

import java.lang.reflect.Field;

public class DiscreteSeekBar extends AppCompatSeekBar {
    private int pendingIndex;
    private int activeRadius;
    private int inactiveRadius;
    private float thumbWidth;
    private float stepWidth;
    private float centerY;

    private float currentValue;

    /**
     * Twenty stops; index i stands for the value 0.5 × (i + 1).
     */
    private float[] points = new float[20];
    private Paint lightPaint, darkPaint;
    private Rect thumbBounds;
    private boolean dragging;
    private OnValueChangeListener callBack;
    private Context context;

    public DiscreteSeekBar(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }


    /**
     * Stop 0 sits half a thumb width from the left edge so the thumb never hangs off the view, and
     * each later stop is stepWidth further right.
     */
    private void initPoints() {
        for (int i = 0; i < points.length; i++) {
            if (i == 0) {
                points[0] = thumbWidth / 2;
            } else {
                points[i] = points[i - 1] + stepWidth;
            }
        }
    }

    private boolean isInside(float x, float y) {
        final boolean a = (x - getPaddingStart() >= 0) && (x - getPaddingStart() <= getWidth());
        final boolean b = (y >= 0) && (y <= getHeight());
        return a && b;
    }

    private void initView() {

        try {
            // Reflectively sets ProgressBar's private mMaxHeight to 1dp to keep the track thin; if
            // the field can't be found or set, the stack trace is printed and the default height
            // stays.
            Field field = ProgressBar.class.getDeclaredField("mMaxHeight");
            field.setAccessible(true);
            field.set(this, DensityUtils.dp2px(context, 1f));
        } catch (Exception e) {
            e.printStackTrace();
        }

        setThumb(context.getResources().getDrawable(R.drawable.discrete_seekbar_thumb));
        setProgressDrawable(context.getResources().getDrawable(R.drawable.discrete_seekbar_progress));
        setPadding(DensityUtils.dp2px(context, 8f), 0, DensityUtils.dp2px(context, 8f), 0);
        setBackground(null);

        lightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        lightPaint.setColor(Color.parseColor("#7b808f"));

        darkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        darkPaint.setColor(Color.parseColor("#606771"));

        activeRadius = DensityUtils.dp2px(context, 2.5f);
        inactiveRadius = DensityUtils.dp2px(context, 1.5f);
        thumbWidth = DensityUtils.dp2px(context, 16f);
    }

    public float getCurrentValue() {
        return currentValue;
    }

    public float[] getPoints() {
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect temp = getThumb().getBounds();
        getThumb().setBounds(thumbBounds);
        super.onDraw(canvas);
        float x = thumbWidth / 2;
        // Ten passes of two stops each. Even indices get small dark dots, and odd indices, the
        // whole values 1 to 10, get larger light dots; dots within the thumb's horizontal span in
        // temp are skipped.
        for (int i = 0; i < 10; i++) {

            if (x < temp.left || x > temp.right) {
                canvas.drawCircle(x, centerY, inactiveRadius, darkPaint);
            }

            float nextX = stepWidth + x;
            if (nextX < temp.left || nextX > temp.right) {
                canvas.drawCircle(nextX, centerY, activeRadius, lightPaint);
            }

            x += stepWidth * 2;
        }
        // The thumb is drawn again after the dots so it stays on top of them.
        getThumb().draw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Spreads the 19 gaps over the width left after one thumb width; e.g. a 336 px width with
        // a 32 px thumb gives a 16 px step and stops at 16, 32, …, 320.
        stepWidth = (getWidth() - thumbWidth) / (points.length - 1);
        centerY = getHeight() / 2f;
        initPoints();
        thumbBounds = getThumb().copyBounds();
        // Index 0 doubles as "nothing pending", so a pending first stop leaves the thumb where
        // copyBounds put it.
        if (pendingIndex != 0) {
            pendingIndex = (pendingIndex >= points.length) ? points.length - 1 : pendingIndex;
            thumbBounds.left = (int) (points[pendingIndex] - thumbWidth / 2);
            thumbBounds.right = (int) (points[pendingIndex] + thumbWidth / 2);
            pendingIndex = 0;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                performClick();
                // Touches outside the bar, or any touch while disabled, return false, so the rest
                // of that gesture is not delivered here.
                if (isInside(event.getX(), event.getY()) && isEnabled()) {
                    dragging = true;
                    snapToX(event.getX());
                    return super.onTouchEvent(event);
                } else {
                    dragging = false;
                    return false;
                }
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    snapToX(event.getX());
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The callback fires once per drag, on release or cancel, with the last snapped
                // value.
                if (dragging) {
                    if (callBack != null) {
                        callBack.onValueChanged(currentValue);
                    }
                    dragging = false;
                }
                break;
            default:
                break;
        }
        return false;
    }

    public void setCallBack(OnValueChangeListener callBack) {
        this.callBack = callBack;
    }

    /**
     * Takes microseconds; e.g. 3,200,000 gives 3.2 and index round(5.4) = 5, so the thumb sits on
     * the 3.0 stop while currentValue keeps 3.2. Times outside 0.5 to 10 clamp to the end stops.
     */
    public void setCurrentValue(float timeUs) {
        float time = timeUs / 1000000;
        currentValue = time;
        int i = Math.round((time / 0.5f) - 1);
        if (i < 0) {
            i = 0;
        }
        if (i >= points.length) {
            i = points.length - 1;
        }

        if (thumbBounds != null) {
            thumbBounds.left = (int) (points[i] - thumbWidth / 2);
            thumbBounds.right = (int) (points[i] + thumbWidth / 2);
            invalidate();
        } else {
            // 尚未布局时先记下，在onLayout中应用
            pendingIndex = i;
        }
    }

    /**
     * Picks the stop closest to x, and because of <= a tie goes to the later stop. It needs
     * thumbBounds, so it works only after layout.
     */
    private void snapToX(float x) {
        float min = Float.MAX_VALUE;
        int part = 0;

        for (int i = 0; i < points.length; i++) {
            float d = Math.abs(points[i] - x);
            if (d <= min) {
                min = d;
                part = i;
            }
        }
        currentValue = 0.5f * (part + 1);
        thumbBounds.left = (int) (points[part] - thumbWidth / 2);
        thumbBounds.right = (int) (points[part] + thumbWidth / 2);
    }

    public interface OnValueChangeListener {
        void onValueChanged(float value);
    }
}
