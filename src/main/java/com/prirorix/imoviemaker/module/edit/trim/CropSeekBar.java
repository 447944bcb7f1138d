/*
 * Range seek bar over Double values that keeps a minimum gap between its two thumbs. Each thumb
 * has its own hit zone, and the max thumb's zone sits one thumb width to the right of its
 * position. Touches choose a thumb, drag it through the clamped setters, and report to a
 * TrimRangeListener. Each report carries the ratio of the touched thumb's selected value to the
 * absolute maximum.
 */
package com.prirorix.imoviemaker.module.edit.trim;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CropSeekBar extends NoTouchRangeSeekbar {

    private CropSeekBar.TrimRangeListener trimListener;

    /**
     * Same units as the absolute maximum value; divided by it to get the normalized gap.
     */
    private double minTrimLength;

    public CropSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean isInMaxThumbRange(float touchX, double normalizedThumbValue) {
        // For example, position 100, thumbWidth 20 and padding 10 give |x - 115| <= 25, so x from
        // 90 to 140 hits.
        return Math.abs((touchX - (float)thumbWidth) - this.normalizedToScreen(normalizedThumbValue) + (float)(thumbTouchPadding / 2)) <= (float)(thumbWidth + thumbTouchPadding / 2);
    }

    @Override
    protected boolean isInMinThumbRange(float touchX, double normalizedThumbValue) {
        // With the same numbers, |x - 95| <= 25, so x from 70 to 120 hits the min thumb.
        return Math.abs(touchX - this.normalizedToScreen(normalizedThumbValue) + (float)(thumbTouchPadding / 2)) <= (float)(thumbWidth + thumbTouchPadding / 2);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        if (!this.isEnabled()) {
            // A disabled bar does not consume the touch.
            return false;
        } else {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    onStopTrackingTouch();
                    // The last pointer in the event becomes the active one, and its x is the
                    // reference for the slop check.
                    this.activePointerId = event.getPointerId(event.getPointerCount() - 1);
                    this.downMotionX = event.getX(event.findPointerIndex(this.activePointerId));

                    this.pressedThumb = this.evalPressedThumb(this.downMotionX);
                    if (this.pressedThumb == null) {
                        // A touch outside both thumbs returns false, so the rest of this gesture
                        // is not consumed.
                        return false;
                    } else {
                        if (this.trimListener != null) {
                            if (RangeSeekBar.Thumb.MIN == this.pressedThumb) {
                                // The ratio is the selected value over the absolute maximum; for
                                // example, 5 of 20 gives 0.25.
                                this.trimListener.onThumbMoved(true, this.getSelectedMinValue(), Double.valueOf(this.getSelectedMinValue().doubleValue() / this.getAbsoluteMaxValue().doubleValue()));
                            } else {
                                this.trimListener.onThumbMoved(false, this.getSelectedMaxValue(), Double.valueOf(this.getSelectedMaxValue().doubleValue() / this.getAbsoluteMaxValue().doubleValue()));
                            }
                        }

                        return true;
                    }
                case MotionEvent.ACTION_UP:
                    // A final trackTouchEvent applies the release position before tracking stops.
                    if (this.isDragging) {
                        this.trackTouchEvent(event);
                        this.onStopTrackingTouch();
                        this.setPressed(false);
                    }

                    // Saved before pressedThumb is cleared, so the listener below still knows
                    // which thumb was released.
                    boolean isMin = this.pressedThumb == RangeSeekBar.Thumb.MIN;
                    this.pressedThumb = null;
                    this.invalidate();
                    if (this.trimListener != null) {
                        if (isMin) {
                            this.trimListener.onRangeChanged(this, this.getSelectedMinValue(), this.getSelectedMaxValue(), this.getSelectedMinValue().doubleValue() / this.getAbsoluteMaxValue().doubleValue());
                            this.trimListener.onThumbTouched(true, this.getSelectedMinValue().doubleValue() / this.getAbsoluteMaxValue().doubleValue());
                        } else {
                            this.trimListener.onRangeChanged(this, this.getSelectedMinValue(), this.getSelectedMaxValue(), this.getSelectedMaxValue().doubleValue() / this.getAbsoluteMaxValue().doubleValue());
                            this.trimListener.onThumbTouched(false, this.getSelectedMaxValue().doubleValue() / this.getAbsoluteMaxValue().doubleValue());
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (this.pressedThumb != null) {
                        if (this.isDragging) {
                            this.trackTouchEvent(event);
                        } else if (Math.abs(event.getX(event.findPointerIndex(this.activePointerId)) - this.downMotionX) > scaledTouchSlop) {
                            this.setPressed(true);
                            this.invalidate();
                            this.onStartTrackingTouch();
                            this.trackTouchEvent(event);
                            this.attemptClaimDrag();
                        }

                        // Live range updates during a drag are sent only when notifyWhileDragging
                        // is set.
                        if (this.notifyWhileDragging && this.trimListener != null) {
                            if (RangeSeekBar.Thumb.MIN == this.pressedThumb) {
                                this.trimListener.onRangeChanged(this, this.getSelectedMinValue(), this.getSelectedMaxValue(), this.getSelectedMinValue().doubleValue() / this.getAbsoluteMaxValue().doubleValue());
                            } else {
                                this.trimListener.onRangeChanged(this, this.getSelectedMinValue(), this.getSelectedMaxValue(), this.getSelectedMaxValue().doubleValue() / this.getAbsoluteMaxValue().doubleValue());
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (this.isDragging) {
                        this.onStopTrackingTouch();
                        this.setPressed(false);
                    }

                    this.invalidate();
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // A new finger takes over as the active pointer and resets the slop reference.
                    int index = event.getPointerCount() - 1;
                    this.downMotionX = event.getX(index);
                    this.activePointerId = event.getPointerId(index);
                    this.invalidate();
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    this.onSecondaryPointerUp(event);
                    this.invalidate();
            }

            return true;
        }
    }

    public void setMinTrimLength(double minTrimLengthSeconds) {
        this.minTrimLength = minTrimLengthSeconds;
    }

    @Override
    protected void setNormalizedMaxValue(double value) {
        // Keeps max at least minTrimLength / absolute max above min, then clamps it to [0, 1]. For
        // example, min 0.2 and a gap of 3 of 30 turn a request of 0.25 into 0.3.
        this.normalizedMaxValue = Math.max((double)0.0F, Math.min((double)1.0F, Math.max(value, this.normalizedMinValue + this.minTrimLength / this.getAbsoluteMaxValue().doubleValue())));
        this.invalidate();
    }

    @Override
    protected void setNormalizedMinValue(double value) {
        // Mirror of the max setter: min stays at least the gap below max. For example, max 0.5
        // with a gap of 0.1 turns 0.45 into 0.4.
        this.normalizedMinValue = Math.max((double)0.0F, Math.min((double)1.0F, Math.min(value, this.normalizedMaxValue - this.minTrimLength / this.getAbsoluteMaxValue().doubleValue())));
        this.invalidate();
    }

    public void setTrimRangeSeekBarChangedListener(CropSeekBar.TrimRangeListener listener) {
        this.trimListener = listener;
    }

    /**
     * Returns MIN when the touch is at least as close to the first position as to the second
     * shifted by a thumb width; ties go to MIN.
     */
    private RangeSeekBar.Thumb pickThumb(float xPx, double minThumbPx, double maxThumbPx) {
        boolean showPressedMin = Math.abs(xPx - this.normalizedToScreen(minThumbPx)) <= Math.abs(xPx - (float) thumbWidth - this.normalizedToScreen(maxThumbPx));
        return showPressedMin ? RangeSeekBar.Thumb.MIN : RangeSeekBar.Thumb.MAX;
    }

    @Override
    protected void trackTouchEvent(MotionEvent event) {
        float x = event.getX(event.findPointerIndex(this.activePointerId));
        // A fixed min thumb ignores drags, while a max thumb drag still moves.
        if (RangeSeekBar.Thumb.MIN.equals(this.pressedThumb) && !this.minThumbFixed) {
            this.setNormalizedMinValue(this.screenToNormalized(x));
        } else if (RangeSeekBar.Thumb.MAX.equals(this.pressedThumb)) {
            // Half a thumb width is taken off the touch x before the max value is converted.
            this.setNormalizedMaxValue(this.screenToNormalized(x - (float) thumbWidth / 2.0F));
        }

    }

    @Override
    protected RangeSeekBar.Thumb evalPressedThumb(float touchX) {
        boolean minThumbPressed = this.isInMinThumbRange(touchX, this.normalizedMinValue);
        boolean maxThumbPressed = this.isInMaxThumbRange(touchX, this.normalizedMaxValue);
        RangeSeekBar.Thumb pressedThumb = null;
        // The two hit zones can overlap; in that case pickThumb decides.
        if (minThumbPressed && maxThumbPressed) {
            pressedThumb = this.pickThumb(touchX, this.normalizedMinValue, this.normalizedMinValue);
        } else if (minThumbPressed) {
            pressedThumb = RangeSeekBar.Thumb.MIN;
        } else if (maxThumbPressed) {
            pressedThumb = RangeSeekBar.Thumb.MAX;
        }
        return pressedThumb;
    }

    @Override
    protected double screenToNormalized(float screenCoord) {
        float ws = (float)this.getWidth();
        // If the view is no wider than twice the padding, every touch maps to 0.
        if (ws <= this.padding * 2.0F) {
            return 0.0D;
        } else {
            // Uses the fraction of the full view width: width 400 and x 100 give 0.25.
            return Math.min((double)1.0F, Math.max((double)0.0F, screenCoord / ws));
        }
    }

    /**
     * Callback for trim changes; every ratio is a selected value divided by the absolute maximum.
     */
    public interface TrimRangeListener {
        void onRangeChanged(CropSeekBar seekBar, Double minValue, Double maxValue, Double ratio);

        void onThumbTouched(boolean isMin, Double ratio);

        void onThumbMoved(boolean isMin, Double value, Double ratio);
    }
}
