/*
 * Draws a horizontal slider with a rounded track, a filled progress bar, a circular thumb and an
 * optional value label, and turns horizontal drags into an integer progress. onSizeChanged fixes
 * the vertical layout of the track, progress and label rectangles. onDraw recomputes the thumb
 * position and the horizontal extents from progress on every pass. A touch down near the thumb
 * sets pressed and animates thumbRadius up through setThumbRadius; moves then update progress, and
 * lifting the finger animates the radius back down and reports the final value. In centered mode
 * the bar grows left or right from the view's middle, and progress may be negative.
 */
package com.prirorix.imoviemaker.module.edit.adjust;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import com.prirorix.imoviemaker.Styleable;

/**
 * Seek bar with an animated thumb and an optional value label.
 */
public class SeekBarView extends View {
    /**
     * Receives throttled drag updates and the final value on release; it may stay null.
     */
    private OnSeekChangeListener listener;
    /**
     * Thumb centre in view pixels, written by onDraw and read by the hit test and the label
     * drawing, so it reflects the last frame drawn.
     */
    private float thumbX;
    /**
     * Wall-clock time of the last drag redraw, used to limit redraws and onProgress calls to one
     * per 50 ms.
     */
    private long lastProgressTime;
    //Parameters
    private int minValue = 0;
    private int maxValue = 100;
    @ColorInt
    private int trackColor = 0xFF000000;
    private float trackHeight = 20 * 0.5F;
    @ColorInt
    private int trackStrokeColor = 0;
    private float trackStrokeWidth = 0;
    @ColorInt
    private int progressColor = 0xFF00FF00;
    private float progressBarHeight = 20;
    private int progress = 50;
    private int thumbColor = 0xFF888888;
    private float normalThumbRadius = 14;
    private float activeThumbRadius = 24.0F;
    @ColorInt
    private int thumbBaseColor = 0xFF888888;
    private int labelMode = 1;
    private float textSize = 40.0F;
    @ColorInt
    private int textColor = 0xFFFFFFFF;
    private Typeface textFont = Typeface.DEFAULT;
    @ColorInt
    private int shadowColor = 0x7DD2D3D4;
    private float cornerRadius = 10.0F;
    /**
     * if the mode is centered,the progress can be negative.
     */
    private boolean centered = false;
    /**
     * Current animated thumb radius; it moves between normalThumbRadius and activeThumbRadius and
     * also drives the label opacity in onDraw.
     */
    private float thumbRadius = normalThumbRadius;
    /**
     * Set by the hit test on each touch down; it gates drag handling and the release animation.
     */
    private boolean pressed = false;
    /**
     * A single paint shared by all draw methods, so each one sets the colour and style it needs
     * before drawing.
     */
    private final Paint paint = new Paint();
    /**
     * Holds the running radius animation so that a new touch can cancel it before starting the
     * next one.
     */
    private ObjectAnimator animator;
    //非设置属性
    private RectF labelRect;
    private RectF trackRect;
    private RectF progressRect;

    public SeekBarView(Context context) {
        this(context, null);
    }

    public SeekBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekBarView(final Context context,
                       final AttributeSet attrs,
                       final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setAntiAlias(true);
        if (attrs != null) {
            loadAttributes(attrs);
        }
        // Created here but not started, so onTouchEvent always has an animator to cancel.
        animator = createThumbAnimator(false);
        labelRect = new RectF();
        trackRect = new RectF();
        progressRect = new RectF();
    }

    /**
     * Reads the styled attributes by index, falling back to the defaults above, and is only called
     * when attributes were supplied. When no progress bar height is given, it falls back to the
     * track height just read rather than to the field's initial 20. The TypedArray is recycled
     * once reading is done.
     */
    private void loadAttributes(final AttributeSet attrs) {
        TypedArray t = getContext().obtainStyledAttributes(attrs, Styleable.SeekBarView, 0, 0);
        maxValue = t.getInteger(5, maxValue);
        minValue = t.getInteger(6, minValue);
        centered = t.getBoolean(4, centered);
        trackColor = t.getColor(0, trackColor);
        trackHeight = t.getDimension(3, trackHeight);
        trackStrokeColor = t.getColor(1, trackStrokeColor);
        trackStrokeWidth = t.getDimension(2, trackStrokeWidth);
        progressColor = t.getColor(8, progressColor);
        progressBarHeight = t.getDimension(9, trackHeight);
        progress = t.getInteger(7, progress);
        normalThumbRadius = t.getDimension(17, normalThumbRadius);
        activeThumbRadius = t.getDimension(18, activeThumbRadius);
        thumbBaseColor = t.getColor(16, thumbBaseColor);
        progressColor = t.getColor(8, progressColor);
        // Resets the live radius and colour to the loaded resting values instead of the field
        // defaults.
        thumbRadius = normalThumbRadius;
        thumbColor = thumbBaseColor;
        labelMode = t.getInteger(14, labelMode);
        textColor = t.getColor(13, textColor);
        textSize = t.getDimension(15, textSize);
        shadowColor = t.getColor(11, shadowColor);
        cornerRadius = t.getDimension(12, cornerRadius);
        t.recycle();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;
        //draw track
        drawTrack(canvas);
        // Order matters here: the outline leaves the shared paint in STROKE style, and
        // drawProgress switches it back to FILL, which the thumb and the shadow then rely on.
        drawTrackOutline(canvas);
        float translateX;
        if (centered) {
            translateX = centerX;
            // Centered mode uses the view's middle as the origin, and the thumb can move up to
            // half the width minus the thumb radius and a 25 px margin. Example: width 500,
            // activeThumbRadius 24, range 100 and progress -50 give 250 + 201 * -0.5 = 149.5.
            thumbX = translateX + (getWidth() / 2.0F - activeThumbRadius - 25) * progress * 1.0F / (maxValue - minValue);
        } else {
            // The inset of activeThumbRadius plus 25 matches trackRect.left set in onSizeChanged.
            // Example: width 500, radius 24, range 100 and progress 50 give 49 + 402 * 0.5 = 250.
            translateX = activeThumbRadius + 25;
            //compute the thumb position margin(dx1,dx1+width-dx1-dx2,dx2)
            thumbX = translateX + (getWidth() - 2 * activeThumbRadius - 50) * (1.0F * progress / (maxValue - minValue));
        }
        // The bar spans from the origin to the thumb with left never past right: a negative
        // progress puts the thumb on the left, and zero leaves an empty rect.
        progressRect.left = progress > 0 ? translateX : thumbX;
        progressRect.right = progress > 0 ? thumbX : translateX;
        //draw progress
        drawProgress(canvas);
        //draw thumb
        drawThumb(canvas);
        //draw the label
        float percent = (thumbRadius - normalThumbRadius) / (activeThumbRadius - normalThumbRadius);
        // percent is 0 at the resting radius and 1 when the thumb is fully enlarged, so the label
        // fades in while the thumb is pressed. Example: radius 19 between 14 and 24 gives 0.5,
        // which turns a shadow alpha of 125 into 62.
        int shadowAlpha = (int) (percent * Color.alpha(shadowColor));
        // This scales the alpha channel of textColor, so the label follows its opacity.
        int labelAlpha = (int) (percent * Color.alpha(textColor));
        // In centered mode the label shows half the stored progress, truncated toward zero, so -51
        // shows -25.
        String v = centered ? String.valueOf(progress / 2) : String.valueOf(progress);
        // Mode 1 draws a rounded bubble above the track, sized to the text plus 14 px on each
        // side; mode 2 draws the text alone at the view's vertical centre; any other mode draws no
        // label.
        if (labelMode == 1) {
            float fw = paint.measureText(v);
            labelRect.left = thumbX - fw / 2 - 14;
            labelRect.right = thumbX + fw / 2 + 14;
            drawShadow(canvas, shadowAlpha);
            drawLabel(canvas, labelAlpha, v, labelRect.bottom - 8);
        } else if (labelMode == 2) {
            drawLabel(canvas, labelAlpha, v, centerY);
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Width is always taken from the spec as given. Only an AT_MOST height is replaced, by
        // room for the text, the label padding and the enlarged thumb. Example: textSize 40 and
        // activeThumbRadius 24 give 40 + 28 + 48 + 10 = 126.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int height = heightSize;
        if (heightMode == MeasureSpec.AT_MOST) {
            height = (int) (textSize + 14 + 4 + 10 + 2 * activeThumbRadius + 10);
        }
        setMeasuredDimension(widthSize, height);
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldW, final int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // Only the vertical extents of the progress and label rects are fixed here; onDraw sets
        // their left and right on each frame. Example: height 126, radius 24 and track height 10
        // put the track from 82 to 92, leaving room below it for the enlarged thumb.
        int centerX = getWidth() / 2;
        trackRect.left = centerX - getWidth() / 2 + activeThumbRadius + 25;
        trackRect.right = centerX + getWidth() / 2 - normalThumbRadius - 25;
        trackRect.bottom = getHeight() - 10 - activeThumbRadius;
        trackRect.top = trackRect.bottom - trackHeight;

        progressRect.top = trackRect.centerY() - progressBarHeight / 2;
        progressRect.bottom = trackRect.centerY() + progressBarHeight / 2;

        labelRect.bottom = progressRect.top - activeThumbRadius - 10;
        labelRect.top = labelRect.bottom - 8 - textSize;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // getAction is compared unmasked, so secondary pointer actions fall to default. The method
        // still returns true, so the view keeps receiving the rest of the gesture.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // The hit test also sets pressed. The enlarging animation starts from the current
                // radius, so a shrink that is still running is cut off without a jump.
                if (isTouchOnThumb(event)) {
                    animator.cancel();
                    animator = createThumbAnimator(true);
                    animator.start();
                }
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                if (pressed) {
                    //thumb is pressed,need to calculate the real progress,then invalidate the views,
                    //2nd finish the onSeekChangeListener#onProgress callback.
                    int p = (int) positionToValue((int) event.getX());
                    // The value is cast to int, truncating toward zero, and it is stored on every
                    // move even when the redraw below is skipped.
                    progress = p;
                    long now = System.currentTimeMillis();
                    // At most one redraw and one onProgress call happen per 50 ms.
                    if (now - lastProgressTime >= 50) {
                        lastProgressTime = now;
                        invalidate();
                        if (listener != null) {
                            listener.onProgress(progress);
                        }
                    }
                }
            }
            break;
            case MotionEvent.ACTION_UP: {
                // Redraws unconditionally, so a last move skipped by the throttle still gets
                // drawn.
                invalidate();
                // Only a gesture that began on the thumb shrinks it back and reports
                // onStopTracking with the last stored progress.
                if (pressed) {
                    animator.cancel();
                    animator = createThumbAnimator(false);
                    animator.start();
                    if (listener != null) {
                        listener.onStopTracking(progress);
                    }
                }
            }
            break;
            default:
                break;
        }
        return true;
    }

    /**
     * Animates thumbRadius from its current value to the pressed or resting radius. The update
     * listener posts a redraw on each frame, and the end listener detaches the animator's
     * listeners once it finishes. Accelerating interpolation makes the change start slowly.
     */
    private ObjectAnimator createThumbAnimator(final boolean press) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "ThumbRadius", thumbRadius, press
                ? activeThumbRadius
                : normalThumbRadius);
        //the "ThumbRadius" property is applied through setThumbRadius(float)
        animator.addUpdateListener(new InvalidateUpdateListener(this));
        animator.addListener(new ThumbAnimatorEndListener(this, animator));
        animator.setInterpolator(new AccelerateInterpolator());
        return animator;
    }

    /**
     * get the real value according to the progress bar's X-position
     *
     * @param x the x-position of touched progress bar
     * @return the real value
     */
    private float positionToValue(final int x) {
        // Centered mode maps the distance from the view's middle onto the full range, so each half
        // of the width covers the whole range. Example: width 400, range 100 and x 100 give 100 *
        // -100 / 200 = -50; at or past the edges the result is maxValue or -maxValue.
        if (centered) {
            int centerX = getWidth() / 2;
            float min = centerX - getWidth() / 2;
            float max = centerX + getWidth() / 2;
            if (x > centerX) {
                if (x >= max) {
                    return maxValue;
                } else {
                    return (maxValue - minValue) * (x - centerX) / (getWidth() / 2F);
                }
            } else {
                // Inside this branch x is at most centerX, so only x equal to centerX returns
                // minValue.
                if (x >= centerX) {
                    return minValue;
                } else if (x <= min) {
                    return -maxValue;
                } else {
                    return (maxValue - minValue) * (x - centerX) / (getWidth() / 2F);
                }
            }
        } else {
            // Non-centered mode maps 0 to the view width linearly, returning minValue or maxValue
            // at or past the edges. Example: width 400, range 100 and x 100 give 100 * 100 / 400 =
            // 25.
            int centerX = getWidth() / 2;
            float min = centerX - getWidth() / 2;
            float max = centerX + getWidth() / 2;
            if (x >= max) {
                return maxValue;
            } else if (x <= min) {
                return minValue;
            } else {
                return (maxValue - minValue) * (x - min) / getWidth();
            }
        }
    }

    /**
     * Alpha is set after setColor because setColor replaces the paint's alpha with the colour's
     * own. centerY is used as the text baseline, and the text is centred horizontally on thumbX.
     */
    private void drawLabel(final Canvas canvas, final int alpha, final String v, final float centerY) {
        //draw value
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setTypeface(textFont);
        paint.setAlpha(alpha);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(v, thumbX, centerY, paint);
    }

    /**
     * The bubble's vertical extent comes from onSizeChanged and its width from onDraw. It is
     * filled using the style drawProgress left on the paint.
     */
    private void drawShadow(final Canvas canvas, final int shadowAlpha) {
        paint.setColor(shadowColor);
        paint.setAlpha(shadowAlpha);
        canvas.drawRoundRect(labelRect, cornerRadius, cornerRadius, paint);
    }

    private void drawTrack(final Canvas canvas) {
        paint.setColor(trackColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, paint);
    }

    /**
     * Draws the border over the filled track using the same rect and corner radius, and leaves the
     * paint in STROKE style.
     */
    private void drawTrackOutline(final Canvas canvas) {
        paint.setColor(trackStrokeColor);
        paint.setStrokeWidth(trackStrokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, paint);
    }

    private void drawProgress(final Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(progressColor);
        canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, paint);
    }

    /**
     * Relies on the FILL style restored by drawProgress, and centres the circle vertically on the
     * progress bar.
     */
    private void drawThumb(final Canvas canvas) {
        paint.setColor(thumbColor);
        canvas.drawCircle(thumbX, progressRect.centerY(), thumbRadius, paint);
    }

    /**
     * Stores its result in pressed as a side effect, so calling it changes how later move and up
     * events are handled.
     */
    private boolean isTouchOnThumb(final MotionEvent event) {
        float x = thumbX;
        // Hit test spans 40 px to either side of the thumb centre in view X and ignores Y.
        pressed = event.getX() > x - 40 && event.getX() < x + 40;
        return pressed;
    }

    /**
     * Leaving centered mode turns a negative progress positive, since the non-centered bar only
     * grows from the left; entering it keeps the value. It redraws but does not notify the
     * listener.
     */
    public SeekBarView setCentered(boolean centered) {
        if (this.centered && !centered) {
            if (progress < 0) {
                progress = -progress;
            }
        }
        this.centered = centered;
        invalidate();
        return this;
    }

    public SeekBarView setOnSeekChangeListener(OnSeekChangeListener onSeekChangeListener) {
        listener = onSeekChangeListener;
        return this;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Out-of-range values are replaced by minValue rather than clamped, and centered mode accepts
     * values from minValue - maxValue up to maxValue. Example: with a range of 0 to 100, 150
     * becomes 0, while in centered mode -80 is kept. The listener is not called.
     */
    public SeekBarView setProgress(int progress) {
        if (centered) {
            if (progress <= maxValue && progress >= minValue - maxValue) {
                this.progress = progress;
            } else {
                this.progress = minValue;
            }
        } else {
            if (progress <= maxValue && progress >= minValue) {
                this.progress = progress;
            } else {
                this.progress = minValue;
            }
        }
        invalidate();
        return this;
    }

    /**
     * Takes effect on the next redraw, since no invalidate is requested here.
     */
    public void setTextFont(Typeface textFont) {
        this.textFont = textFont;
    }

    public Typeface getTextFont() {
        return textFont;
    }

    /**
     * Setter for the animated "ThumbRadius" property. It does not redraw the view itself; the
     * animator's update listener posts the redraw.
     */
    public void setThumbRadius(float thumbRadius) {
        this.thumbRadius = thumbRadius;
    }

    /**
     * Both callbacks are invoked from onTouchEvent, and only for gestures whose touch down hit the
     * thumb.
     */
    public interface OnSeekChangeListener {
        /**
         * When the user's finger leaves the thumb,the progress is sure the real value
         */
        void onStopTracking(int progress);

        /**
         * When the user's finger is dragging the thumb,then every 50ms invalidate the SeekBarView,the
         * progress is just an estimate value
         */
        void onProgress(int progress);
    }
}
