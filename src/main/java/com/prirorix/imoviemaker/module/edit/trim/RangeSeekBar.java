/*
 * Two-thumb range selector that keeps the selection as fractions of the track and converts them to
 * the range's numeric type only when they are read. A touch goes from onTouchEvent to
 * evalPressedThumb, which picks a thumb, and then to trackTouchEvent, which turns the pointer's x
 * into a fraction through screenToNormalized and stores it through the clamping setters. onDraw
 * maps the fractions back to pixels with normalizedToScreen. The listener hears the values on
 * every finger lift, and also on each move when notifyWhileDragging is set. The conversions read
 * the bounds stored by setRangeValues, which stay zero until it is called.
 */
package com.prirorix.imoviemaker.module.edit.trim;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * A seek bar with two thumbs that select a range between an absolute minimum and maximum. Values
 * are kept normalized (0..1) and converted to the value type (Long, Double, Integer ...) on the
 * way out. Subclasses (CropSeekBar) change the hit-testing and the clamping.
 */
public class RangeSeekBar<T extends Number> extends ImageView {

    public enum Thumb {
        MIN, MAX
    }

    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
    }

    /**
     * Marks that no pointer is being tracked. It is only the starting value, because every DOWN
     * replaces it.
     */
    private static final int INVALID_POINTER_ID = 255;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    /**
     * Drawn width of each thumb in pixels, and the base of its hit area and of the default height.
     */
    protected float thumbWidth;
    protected int thumbTouchPadding;
    /**
     * Half a thumb on each side of the track, so a thumb at 0 or at 1 is drawn fully inside the
     * view.
     */
    protected float padding;
    protected int scaledTouchSlop;

    /**
     * The setters keep 0 <= normalizedMinValue <= normalizedMaxValue <= 1, so the thumbs can never
     * cross.
     */
    protected double normalizedMinValue = 0d;
    protected double normalizedMaxValue = 1d;
    /**
     * The thumb held by the current gesture, or null when the touch landed on neither thumb.
     */
    protected Thumb pressedThumb = null;
    protected boolean notifyWhileDragging = false;
    /**
     * While true, trackTouchEvent never moves the MIN thumb; only the MAX thumb follows the
     * finger.
     */
    protected boolean minThumbFixed = false;
    /**
     * The x where the active pointer went down, used to measure movement against the touch slop.
     */
    protected float downMotionX;
    protected int activePointerId = INVALID_POINTER_ID;
    protected boolean isDragging;

    private T absoluteMinValue;
    private T absoluteMaxValue;
    /**
     * Double copies of the typed bounds, so every conversion does plain double arithmetic.
     */
    private double absoluteMinValuePrim;
    private double absoluteMaxValuePrim;
    private OnRangeSeekBarChangeListener<T> listener;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Example: at density 2 the thumb is 24 px wide and the padding is 12 px.
        thumbWidth = 12 * density;
        padding = thumbWidth / 2;
        scaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * The current fractions are not reset here, so the thumbs keep their relative positions and
     * map onto the new bounds. The type of minValue decides the type later returned by
     * normalizedToValue.
     */
    public void setRangeValues(T minValue, T maxValue) {
        this.absoluteMinValue = minValue;
        this.absoluteMaxValue = maxValue;
        this.absoluteMinValuePrim = minValue.doubleValue();
        this.absoluteMaxValuePrim = maxValue.doubleValue();
        invalidate();
    }

    public T getAbsoluteMinValue() {
        return absoluteMinValue;
    }

    public T getAbsoluteMaxValue() {
        return absoluteMaxValue;
    }

    public T getSelectedMinValue() {
        return normalizedToValue(normalizedMinValue);
    }

    public T getSelectedMaxValue() {
        return normalizedToValue(normalizedMaxValue);
    }

    public void setSelectedMinValue(T value) {
        // With an empty range there is nothing to place the thumb in.
        if (absoluteMaxValuePrim - absoluteMinValuePrim == 0) {
            setNormalizedMinValue(0d);
        } else {
            setNormalizedMinValue(valueToNormalized(value));
        }
    }

    public void setSelectedMaxValue(T value) {
        if (absoluteMaxValuePrim - absoluteMinValuePrim == 0) {
            setNormalizedMaxValue(1d);
        } else {
            setNormalizedMaxValue(valueToNormalized(value));
        }
    }

    public void setNotifyWhileDragging(boolean notifyWhileDragging) {
        this.notifyWhileDragging = notifyWhileDragging;
    }

    /**
     * Extra touch area around each thumb, in pixels.
     */
    public void setOutSideThumbRange(int touchPadding) {
        this.thumbTouchPadding = touchPadding;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int pointerIndex;
        // Returning true at the end consumes the gesture, so MOVE and UP keep arriving here. The
        // one exception is a DOWN that hits no thumb, which returns whatever ImageView decides.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // The last pointer in the event becomes the active pointer, and its x is the
                // reference for the slop check.
                activePointerId = event.getPointerId(event.getPointerCount() - 1);
                pointerIndex = event.findPointerIndex(activePointerId);
                downMotionX = event.getX(pointerIndex);
                pressedThumb = evalPressedThumb(downMotionX);
                if (pressedThumb == null) {
                    return super.onTouchEvent(event);
                }
                // A thumb that is hit starts moving at once, without waiting for the slop.
                setPressed(true);
                invalidate();
                onStartTrackingTouch();
                trackTouchEvent(event);
                attemptClaimDrag();
                break;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb != null) {
                    // isDragging is false here only after a CANCEL. The thumb then waits until the
                    // finger has moved more than scaledTouchSlop before it follows again.
                    if (isDragging) {
                        trackTouchEvent(event);
                    } else {
                        pointerIndex = event.findPointerIndex(activePointerId);
                        if (Math.abs(event.getX(pointerIndex) - downMotionX) > scaledTouchSlop) {
                            setPressed(true);
                            invalidate();
                            onStartTrackingTouch();
                            trackTouchEvent(event);
                            attemptClaimDrag();
                        }
                    }
                    if (notifyWhileDragging && listener != null) {
                        listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // A lift with no drag running still runs one start/track/stop cycle, so the held
                // thumb jumps to where the finger lifted. When no thumb is held, trackTouchEvent
                // changes nothing.
                if (isDragging) {
                    trackTouchEvent(event);
                    onStopTrackingTouch();
                    setPressed(false);
                } else {
                    onStartTrackingTouch();
                    trackTouchEvent(event);
                    onStopTrackingTouch();
                }
                pressedThumb = null;
                invalidate();
                if (listener != null) {
                    listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A new finger takes over as the active pointer and resets the slop reference. The
                // held thumb stays the same.
                int index = event.getPointerCount() - 1;
                downMotionX = event.getX(index);
                activePointerId = event.getPointerId(index);
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(event);
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (isDragging) {
                    onStopTrackingTouch();
                    setPressed(false);
                }
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    protected final void onSecondaryPointerUp(MotionEvent ev) {
        int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == activePointerId) {
            // The pointer that went up was the active one: another one takes over.
            int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            downMotionX = ev.getX(newPointerIndex);
            activePointerId = ev.getPointerId(newPointerIndex);
        }
    }

    protected void trackTouchEvent(MotionEvent event) {
        int pointerIndex = event.findPointerIndex(activePointerId);
        float x = event.getX(pointerIndex);
        // The pointer's x is clamped to 0..1 before the setters apply their own clamping against
        // the other thumb.
        if (Thumb.MIN.equals(pressedThumb) && !minThumbFixed) {
            setNormalizedMinValue(screenToNormalized(x));
        } else if (Thumb.MAX.equals(pressedThumb)) {
            setNormalizedMaxValue(screenToNormalized(x));
        }
    }

    /**
     * Keeps the parent (a list, a scroll view) from taking the drag.
     */
    protected void attemptClaimDrag() {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * Hooks that subclasses can extend. isDragging decides whether a MOVE tracks at once or waits
     * for the slop.
     */
    protected void onStartTrackingTouch() {
        isDragging = true;
    }

    protected void onStopTrackingTouch() {
        isDragging = false;
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no width constraint the bar asks for 200 px. The height defaults to two thumb
        // widths; an AT_MOST limit can shrink it and an EXACTLY size replaces it. Example:
        // thumbWidth 24 with AT_MOST 30 gives 30, and with EXACTLY 100 gives 100.
        int width = 200;
        if (MeasureSpec.UNSPECIFIED != MeasureSpec.getMode(widthMeasureSpec)) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }
        int height = (int) (thumbWidth * 2);
        if (MeasureSpec.UNSPECIFIED != MeasureSpec.getMode(heightMeasureSpec)) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            if (MeasureSpec.EXACTLY == MeasureSpec.getMode(heightMeasureSpec)) {
                height = MeasureSpec.getSize(heightMeasureSpec);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected synchronized void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float minX = normalizedToScreen(normalizedMinValue);
        float maxX = normalizedToScreen(normalizedMaxValue);
        // The selected range as a bar, with a thumb at each end.
        paint.setColor(0x80FFFFFF);
        // The bar is 4 px tall around the vertical centre, and each thumb is drawn across the full
        // height, centred on its x.
        rect.set(minX, centerY - 2, maxX, centerY + 2);
        canvas.drawRect(rect, paint);
        paint.setColor(0xFFFFFFFF);
        canvas.drawRect(minX - thumbWidth / 2, 0, minX + thumbWidth / 2, getHeight(), paint);
        canvas.drawRect(maxX - thumbWidth / 2, 0, maxX + thumbWidth / 2, getHeight(), paint);
    }

    protected Thumb evalPressedThumb(float touchX) {
        boolean minThumbPressed = isInMinThumbRange(touchX, normalizedMinValue);
        boolean maxThumbPressed = isInMaxThumbRange(touchX, normalizedMaxValue);
        if (minThumbPressed && maxThumbPressed) {
            // Both thumbs are hit: the one with room to move is taken.
            return touchX / getWidth() > 0.5f ? Thumb.MIN : Thumb.MAX;
        } else if (minThumbPressed) {
            return Thumb.MIN;
        } else if (maxThumbPressed) {
            return Thumb.MAX;
        }
        return null;
    }

    protected boolean isInMinThumbRange(float touchX, double normalizedThumbValue) {
        // A touch counts within half a thumb plus thumbTouchPadding of the thumb centre. Example:
        // thumbWidth 24 and padding 10 accept touches up to 22 px away.
        return Math.abs(touchX - normalizedToScreen(normalizedThumbValue)) <= thumbWidth / 2 + thumbTouchPadding;
    }

    protected boolean isInMaxThumbRange(float touchX, double normalizedThumbValue) {
        return Math.abs(touchX - normalizedToScreen(normalizedThumbValue)) <= thumbWidth / 2 + thumbTouchPadding;
    }

    protected void setNormalizedMinValue(double value) {
        // A value past the MAX thumb is stopped there. Example: 0.8 while the max is 0.6 stores
        // 0.6.
        normalizedMinValue = Math.max(0d, Math.min(1d, Math.min(value, normalizedMaxValue)));
        invalidate();
    }

    protected void setNormalizedMaxValue(double value) {
        normalizedMaxValue = Math.max(0d, Math.min(1d, Math.max(value, normalizedMinValue)));
        invalidate();
    }

    @SuppressWarnings("unchecked")
    protected T normalizedToValue(double normalized) {
        // Example: Long bounds 0..10000 and fraction 0.25 give 2500. The integer types are
        // rounded, Float keeps the double narrowed to float, and any other type comes back as a
        // Double.
        double v = absoluteMinValuePrim + normalized * (absoluteMaxValuePrim - absoluteMinValuePrim);
        // The value comes back in the type the range was given in.
        Number result;
        if (absoluteMinValue instanceof Long) {
            result = Math.round(v);
        } else if (absoluteMinValue instanceof Integer) {
            result = (int) Math.round(v);
        } else if (absoluteMinValue instanceof Float) {
            result = (float) v;
        } else if (absoluteMinValue instanceof Short) {
            result = (short) Math.round(v);
        } else if (absoluteMinValue instanceof Byte) {
            result = (byte) Math.round(v);
        } else {
            result = v;
        }
        return (T) result;
    }

    protected double valueToNormalized(T value) {
        if (absoluteMaxValuePrim - absoluteMinValuePrim == 0) {
            return 0d;
        }
        // The result is not clamped here; the normalized setters clamp it. Example: bounds
        // 1000..5000 and value 2000 give 0.25.
        return (value.doubleValue() - absoluteMinValuePrim) / (absoluteMaxValuePrim - absoluteMinValuePrim);
    }

    protected float normalizedToScreen(double normalizedCoord) {
        // Example: width 424 with padding 12 maps 0.5 to 12 + 0.5 * 400 = 212 px.
        return (float) (padding + normalizedCoord * (getWidth() - 2 * padding));
    }

    protected double screenToNormalized(float screenCoord) {
        int width = getWidth();
        // A view no wider than the two paddings has no track, so every x maps to 0.
        if (width <= 2 * padding) {
            return 0d;
        }
        // Example: width 424, padding 12 and x 112 give 100 / 400 = 0.25. An x in the padding
        // clamps to 0 or 1.
        double result = (screenCoord - padding) / (width - 2 * padding);
        return Math.min(1d, Math.max(0d, result));
    }
}
