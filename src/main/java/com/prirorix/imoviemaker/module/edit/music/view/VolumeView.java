/*
 * Draws a horizontally scrolling ruler of ticks under a cursor that stays half a screen width from
 * the view's left edge, and turns drags and flings into a scroll position. Touch events move
 * currentScroll at once and start short Scroller animations; computeScroll then follows the
 * Scroller frame by frame, keeping scrollX and progressX in step and reporting progressX /
 * scrollRange to the OnClipChooseListener. setWidth has to run before drawing or reporting, since
 * it sets scrollRange and the label baseline. setScrollBounds limits scrolling, and a maxScroll of
 * 0 turns off dragging and flinging.
 */
package com.prirorix.imoviemaker.module.edit.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.prirorix.imoviemaker.application.AppHolder;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.preference.PreferenceStore;
import com.prirorix.imoviemaker.module.edit.EditStatistics;
import com.prirorix.imoviemaker.utils.DensityUtils;

public class VolumeView extends View {

    private Paint linePaint;
    private TextPaint textPaint;
    private Context context;

    private Scroller scroller;
    private VelocityTracker velocityTracker;

    /**
     * strokeWidth plus tickSpacing, 4 dp, is the tick step used by the tick loop, the height
     * pattern index and the half-step windows around the cursor and the max marker.
     */
    private int strokeWidth;
    private int tickSpacing;
    private int tickHeightSmall;
    private int tickHeightMedium;
    private int tickHeightLarge;
    private int tickHeightXLarge;
    private int activeColor;
    private int inactiveColor;
    private int cursorColor;
    private int tickColor;
    private int highlightColor;

    private int viewWidth;
    /**
     * Ruler length in pixels and the divisor of every reported progress; it stays 0 until setWidth
     * runs, and until then progress comes out NaN or infinite.
     */
    private int scrollRange;
    /**
     * Scroll position last taken from the Scroller; ticks before it are drawn in inactiveColor and
     * the rest in activeColor.
     */
    private int progressX;
    private int horizontalMargin;
    private int trackHeight;
    private int minScroll;
    private int maxScroll;
    /**
     * Target scroll position: touch handling sets it to where an animation will end, so during a
     * move it can run ahead of getScrollX().
     */
    private int currentScroll;
    /**
     * The two ends of the current fling; computeScroll ends the fling once the scroll reaches
     * either one.
     */
    private int flingEnd;
    private int flingStart;

    private int lastTouchX;
    private int minFlingVelocity;
    private int flingVelocity;
    private int moveDelta;
    private int screenWidth;
    private int textBaseline;
    private boolean isTouching;
    /**
     * Volatile, so a write is visible to any thread that reads the flag, including through isIdle.
     */
    private volatile boolean isFlinging;

    private OnClipChooseListener clipChooseListener;
    private PreferenceStore prefs;
    /**
     * Mirrors the stored "first_edit" flag, so the first-drag report fires only while that flag is
     * still true.
     */
    private boolean isFirstEdit = true;

    public VolumeView(Context context) {
        this(context, null);
    }

    public VolumeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VolumeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    private void initialize(Context context) {
        this.context = context;
        tickHeightSmall = DensityUtils.dpToPx(context, 3);
        tickHeightMedium = DensityUtils.dpToPx(context, 5);
        tickHeightLarge = DensityUtils.dpToPx(context, 10);
        tickHeightXLarge = DensityUtils.dpToPx(context, 20);
        trackHeight = DensityUtils.dpToPx(context, 40);
        strokeWidth = DensityUtils.dpToPx(context, 2);
        tickSpacing = DensityUtils.dpToPx(context, 2);
        horizontalMargin = DensityUtils.dpToPx(context, 0);
        screenWidth = DensityUtils.screenWidth(context);
        activeColor = context.getResources().getColor(R.color.home_color_bg2);
        inactiveColor = context.getResources().getColor(R.color.music_bg1);
        cursorColor = 0xFFFFFFFF;
        tickColor = 0xFF982B2B;
        highlightColor = 0xFFE93D3D;
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(activeColor);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setStrokeWidth(strokeWidth);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(tickColor);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeWidth(strokeWidth);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, context.getResources().getDisplayMetrics()));
        scroller = new Scroller(context);
        currentScroll = 0;
        progressX = 0;
        prefs = AppHolder.getInstance().getPreferenceStore();
        isFirstEdit = prefs.getBoolean("first_edit", true);
        // Releases no faster than this platform minimum are treated as plain releases in
        // onTouchEvent, not as flings.
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    // Reports the direction of the very first drag only once
    private void reportFirstEdit() {
        // Called on every move, but it does work only while isFirstEdit holds, and it clears the
        // flag in memory and in prefs before reporting.
        if (isFirstEdit) {
            isFirstEdit = false;
            prefs.putBoolean("first_edit", false);
            // A negative delta (finger moving right, scroll decreasing) reports "1"; positive and
            // zero deltas both report "2".
            String direction = moveDelta < 0 ? "1" : "2";
            EditStatistics.reportFirstEditDirection(direction);
        }
    }

    public void computeTextBaseline() {
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // The label sits below the track: its baseline is the full text height plus trackHeight
        // plus 4 dp, and drawLabel then raises it by 10 px.
        int textHeight = (int) Math.ceil(fontMetrics.bottom - fontMetrics.top);
        textBaseline = textHeight + trackHeight + DensityUtils.dpToPx(context, 4);
    }

    @Override
    public void computeScroll() {
        // The Scroller is followed only while a finger is down or a fling runs; otherwise any
        // unfinished animation is stopped.
        if (isTouching || isFlinging) {
            if (scroller.computeScrollOffset()) {
                // Clamping applies only when maxScroll > 0. It snaps to the bound and returns
                // without updating progressX, notifying or asking for another frame.
                if (maxScroll > 0 && scroller.getCurrX() < minScroll) {
                    scrollTo(minScroll, 0);
                    currentScroll = minScroll;
                    return;
                }
                if (maxScroll > 0 && scroller.getCurrX() > maxScroll) {
                    scrollTo(maxScroll, 0);
                    currentScroll = maxScroll;
                    return;
                }

                scrollTo(scroller.getCurrX(), 0);
                // During a fling currentScroll follows the Scroller, and reaching either fling end
                // clears both flags, which makes isIdle true.
                if (isFlinging) {
                    currentScroll = scroller.getCurrX();
                    if (flingEnd == currentScroll || flingStart == currentScroll) {
                        isFlinging = false;
                        isTouching = false;
                    }
                }
                // Progress is progressX over scrollRange as floats; e.g. scroll 150 on a 600 px
                // range reports 0.25.
                progressX = scroller.getCurrX();
                if (clipChooseListener != null) {
                    clipChooseListener.onValueChanged(progressX * 1.0f / scrollRange);
                }
                // Asking for another draw makes the framework call computeScroll again, which
                // keeps the animation going frame by frame.
                postInvalidate();
            } else if (isFlinging) {
                isFlinging = false;
                currentScroll = scroller.getCurrX();
                flingStart = currentScroll;
                if (clipChooseListener != null) {
                    clipChooseListener.onValueChanged(progressX * 1.0f / scrollRange);
                }
            }
        } else {
            // With both flags false, for instance after a slow release, any animation still
            // running is ended, and the view keeps the scroll of its last frame.
            if (!scroller.isFinished()) {
                scroller.forceFinished(true);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTicks(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Uses the width given to setWidth, not the new size w, so the ruler length follows only
        // setWidth.
        scrollRange = viewWidth - horizontalMargin * 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();

        // Every event feeds the velocity tracker, which is created lazily and recycled on
        // ACTION_UP.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch during a fling stops it where it is; currentScroll keeps the value
                // computeScroll last gave it.
                if (!scroller.isFinished() && isFlinging) {
                    scroller.forceFinished(true);
                    isFlinging = false;
                }
                isTouching = true;
                lastTouchX = x;
                break;

            case MotionEvent.ACTION_MOVE:
                if (maxScroll > 0) {

                    // The delta is lastTouchX minus x, so a finger moving left scrolls forward;
                    // lastTouchX is reset after every event, so each delta covers one event.
                    moveDelta = lastTouchX - x;
                    reportFirstEdit();
                    // Each move starts a short Scroller animation from currentScroll and sets
                    // currentScroll to the target at once, clamped to [minScroll, maxScroll]; e.g.
                    // from 100 with minScroll 0, a 150 px move right gives delta -150 and animates
                    // to 0.
                    if (moveDelta < 0) {
                        if (currentScroll + moveDelta <= minScroll) {
                            scroller.startScroll(currentScroll, 0, minScroll - currentScroll, 0);
                            currentScroll = minScroll;
                            invalidate();
                        } else {
                            scroller.startScroll(currentScroll, 0, moveDelta, 0);
                            currentScroll += moveDelta;
                            invalidate();
                        }
                    } else if (moveDelta > 0) {
                        if (currentScroll + moveDelta >= maxScroll) {
                            scroller.startScroll(currentScroll, 0, maxScroll - currentScroll, 0);
                            currentScroll = maxScroll;
                            invalidate();
                        } else {
                            scroller.startScroll(currentScroll, 0, moveDelta, 0);
                            currentScroll += moveDelta;
                            invalidate();
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                isTouching = false;
                // Velocity in pixels per second, capped at 3600 in either direction.
                velocityTracker.computeCurrentVelocity(1000, 3600);
                flingVelocity = (int) (velocityTracker.getXVelocity());
                // A slow release does not scroll further; it only reports the current progress.
                if (Math.abs(flingVelocity) <= minFlingVelocity) {
                    if (clipChooseListener != null) {
                        clipChooseListener.onValueChanged(progressX * 1.0f / scrollRange);
                    }

                } else {
                    if (maxScroll > 0) {
                        // An unfinished move animation is cut and the view jumps to its target, so
                        // the fling starts from currentScroll.
                        if (!scroller.isFinished()) {
                            scroller.forceFinished(true);
                            scrollTo(currentScroll, 0);
                        }
                        flingStart = currentScroll;
                        // The fling distance is a third of the velocity, against its sign. For
                        // example, a velocity of 1500 from scroll 400 gives an end of 400 - 500 =
                        // -100, which is then clamped to minScroll.
                        flingEnd = currentScroll - (flingVelocity / 3);
                        isFlinging = true;
                        if (flingVelocity > 0) {
                            flingEnd = flingEnd <= minScroll ? minScroll : flingEnd;
                            // Scroller.fling starts at 3600 px/s with its min and max set to the
                            // two ends, so it stops at flingEnd; a positive (rightward) velocity
                            // scrolls backwards, hence the negative speed and the bounds given in
                            // reverse order.
                            scroller.fling(currentScroll, 0, -3 * 1200, 0, flingEnd, flingStart, 0, 0);
                        } else {
                            flingEnd = flingEnd >= maxScroll ? maxScroll : flingEnd;
                            scroller.fling(currentScroll, 0, 3 * 1200, 0, flingStart, flingEnd, 0, 0);
                        }
                        invalidate();
                    }
                }

                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;

            default:
                // Cancel and any other action clear isTouching, so computeScroll stops following
                // and ends any running animation.
                isTouching = false;
                break;
        }
        lastTouchX = x;
        // The method always consumes the event, so the view keeps receiving the rest of the
        // gesture.
        return true;
    }

    private void drawTicks(Canvas canvas) {
        // Ticks start half a screen width in, and the cursor is drawn at that same offset plus
        // getScrollX(), so scroll s puts tick s under the cursor.
        int centerOffset = screenWidth / 2;
        linePaint.setColor(cursorColor);
        canvas.drawLine(centerOffset + getScrollX(), 0, centerOffset + getScrollX(), trackHeight, linePaint);
        linePaint.setColor(activeColor);
        // With no scroll room the max marker and its label sit on the cursor in the highlight
        // color; textPaint is reset to tickColor afterwards because it also draws the markers and
        // labels below.
        if (maxScroll == 0) {
            textPaint.setColor(highlightColor);
            canvas.drawLine(centerOffset, 0, centerOffset, trackHeight, textPaint);
            drawLabel(canvas, centerOffset);
            textPaint.setColor(tickColor);
        }

        for (int i = 0; i <= scrollRange; i += strokeWidth + tickSpacing) {

            int left = centerOffset + i;

            // Only ticks inside the visible window are drawn, from scrollX to scrollX plus the
            // screen width minus both margins.
            if ((left > getScrollX()) && (left < screenWidth - horizontalMargin * 2 + getScrollX())) {
                // The tick within half a step of maxScroll is replaced by a marker at exactly
                // maxScroll with its label, highlighted only when the view is scrolled fully to
                // it; otherwise ticks within half a step of the current scroll are skipped so the
                // cursor line stands alone.
                if (maxScroll > 0 && i >= (maxScroll - (strokeWidth + tickSpacing) / 2) && i < (maxScroll + (strokeWidth + tickSpacing) / 2)) {
                    if (maxScroll == getScrollX()) {
                        textPaint.setColor(highlightColor);
                    }
                    canvas.drawLine(maxScroll + centerOffset, 0, maxScroll + centerOffset, trackHeight, textPaint);
                    drawLabel(canvas, maxScroll + centerOffset);
                    textPaint.setColor(tickColor);
                } else if (i < (getScrollX() - (strokeWidth + tickSpacing) / 2) || i >= (getScrollX() + (strokeWidth + tickSpacing) / 2)) {
                    // Tick heights repeat in a pattern of eight
                    switch (i / (strokeWidth + tickSpacing) % 8) {
                        // The pattern index is the tick number mod 8, giving heights medium,
                        // small, medium, large, extra-large, large, medium, small; e.g. with a 4
                        // px step, i = 16 is tick 4, the 20 dp tick. Every case colors ticks
                        // before progressX inactive and the rest active.
                        case 0:
                            if (i >= progressX) {
                                linePaint.setColor(activeColor);
                                canvas.drawLine(left, (trackHeight - tickHeightMedium) / 2, left, (trackHeight + tickHeightMedium) / 2, linePaint);
                            } else {
                                linePaint.setColor(inactiveColor);
                                canvas.drawLine(left, (trackHeight - tickHeightMedium) / 2, left, (trackHeight + tickHeightMedium) / 2, linePaint);
                            }
                            break;
                        case 1:
                            if (i >= progressX) {
                                linePaint.setColor(activeColor);
                                canvas.drawLine(left, (trackHeight - tickHeightSmall) / 2, left, (trackHeight + tickHeightSmall) / 2, linePaint);
                            } else {
                                linePaint.setColor(inactiveColor);
                                canvas.drawLine(left, (trackHeight - tickHeightSmall) / 2, left, (trackHeight + tickHeightSmall) / 2, linePaint);
                            }
                            break;
                        case 2:
                            if (i >= progressX) {
                                linePaint.setColor(activeColor);
                                canvas.drawLine(left, (trackHeight - tickHeightMedium) / 2, left, (trackHeight + tickHeightMedium) / 2, linePaint);
                            } else {
                                linePaint.setColor(inactiveColor);
                                canvas.drawLine(left, (trackHeight - tickHeightMedium) / 2, left, (trackHeight + tickHeightMedium) / 2, linePaint);
                            }
                            break;
                        case 3:
                            if (i >= progressX) {
                                linePaint.setColor(activeColor);
                                canvas.drawLine(left, (trackHeight - tickHeightLarge) / 2, left, (trackHeight + tickHeightLarge) / 2, linePaint);
                            } else {
                                linePaint.setColor(inactiveColor);
                                canvas.drawLine(left, (trackHeight - tickHeightLarge) / 2, left, (trackHeight + tickHeightLarge) / 2, linePaint);
                            }
                            break;
                        case 4:
                            if (i >= progressX) {
                                linePaint.setColor(activeColor);
                                canvas.drawLine(left, (trackHeight - tickHeightXLarge) / 2, left, (trackHeight + tickHeightXLarge) / 2, linePaint);
                            } else {
                                linePaint.setColor(inactiveColor);
                                canvas.drawLine(left, (trackHeight - tickHeightXLarge) / 2, left, (trackHeight + tickHeightXLarge) / 2, linePaint);
                            }
                            break;
                        case 5:
                            if (i >= progressX) {
                                linePaint.setColor(activeColor);
                                canvas.drawLine(left, (trackHeight - tickHeightLarge) / 2, left, (trackHeight + tickHeightLarge) / 2, linePaint);
                            } else {
                                linePaint.setColor(inactiveColor);
                                canvas.drawLine(left, (trackHeight - tickHeightLarge) / 2, left, (trackHeight + tickHeightLarge) / 2, linePaint);
                            }
                            break;
                        case 6:
                            if (i >= progressX) {
                                linePaint.setColor(activeColor);
                                canvas.drawLine(left, (trackHeight - tickHeightMedium) / 2, left, (trackHeight + tickHeightMedium) / 2, linePaint);
                            } else {
                                linePaint.setColor(inactiveColor);
                                canvas.drawLine(left, (trackHeight - tickHeightMedium) / 2, left, (trackHeight + tickHeightMedium) / 2, linePaint);
                            }
                            break;
                        case 7:
                            if (i >= progressX) {
                                linePaint.setColor(activeColor);
                                canvas.drawLine(left, (trackHeight - tickHeightSmall) / 2, left, (trackHeight + tickHeightSmall) / 2, linePaint);
                            } else {
                                linePaint.setColor(inactiveColor);
                                canvas.drawLine(left, (trackHeight - tickHeightSmall) / 2, left, (trackHeight + tickHeightSmall) / 2, linePaint);
                            }
                            break;
                    }
                }
            }
        }
    }

    private void drawLabel(Canvas canvas, int left) {
        String label = context.getString(R.string.start_music_max);
        // Centers the label text on left; its y is the baseline from computeTextBaseline less 10
        // px, so computeTextBaseline must have run first.
        int offset = (int) (textPaint.measureText(label)) / 2;
        canvas.drawText(label, left - offset, textBaseline - 10, textPaint);
    }

    public void setWidth(int viewWidth) {
        this.viewWidth = viewWidth;
        // This must run before drawing, since it sets the label baseline and the ruler length;
        // scrollRange equals viewWidth here because horizontalMargin is 0 dp.
        computeTextBaseline();
        scrollRange = viewWidth - horizontalMargin * 2;
    }

    public void setScrollBounds(int minScroll, int maxScroll) {
        // Negative bounds become 0, and a maxScroll of 0 disables drags and flings and puts the
        // max marker on the cursor.
        this.minScroll = minScroll <= 0 ? 0 : minScroll;
        this.maxScroll = maxScroll <= 0 ? 0 : maxScroll;
    }

    public void setScrollPosition(int scroll) {
        // Jumps straight to a scroll position and uses it as the progress, with no clamping, no
        // animation and no listener call.
        currentScroll = scroll;
        scrollTo(currentScroll, 0);
        progressX = currentScroll;
        invalidate();
    }

    public void setOnClipChooseListener(OnClipChooseListener listener) {
        this.clipChooseListener = listener;
    }

    public interface OnClipChooseListener {
        void onValueChanged(float progress);
    }

    /**
     * True only when no finger is down and no fling is running; MusicAdjustListener uses it to
     * send a clip selection only for a settled position.
     */
    public boolean isIdle(){
        return !isTouching && !isFlinging;
    }
}
