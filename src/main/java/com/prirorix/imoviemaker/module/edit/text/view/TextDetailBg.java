/*
 * Draws one text entry's time span as a filled bar between two handle bitmaps, scaled against a
 * visible time window. setModelAndRange supplies both the entry and the window, and onDraw needs
 * both; the track width and height come from onMeasure. drawRange clamps the entry to the window
 * and stores leftX and rightX in pixels, which drawHandles and drawMask then reuse, so drawRange
 * must run first inside drawContent. Entries that are not selected get a rectangle in the mask
 * color drawn over their span.
 */
package com.prirorix.imoviemaker.module.edit.text.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.edit.sticker.TextTimelineQueue;

public class TextDetailBg extends View {

    private Paint fillPaint = new Paint();
    private Paint maskPaint;
    private Paint bitmapPaint;
    private TextTimelineQueue.TimelineEntry model;
    private TextTimelineQueue.Time timeRange;
    private Bitmap leftBitmap;
    private Bitmap rightBitmap;
    /**
     * Pixel offsets of the clamped start and end within the track. drawRange rewrites them on
     * every draw.
     */
    private long leftX;
    private long rightX;
    private Rect rect;

    /**
     * Measured width minus room for two handles, so the time range maps onto the space the handles
     * can move across.
     */
    private int trackWidth;
    private int trackHeight;
    private int handleWidth;
    private int leftHandleWidth;
    private int rightHandleWidth;

    public TextDetailBg(Context context) {
        this(context, null);
    }

    private void drawMask(Canvas canvas) {
        // Covers the handles as well as the bar, reaching handleWidth * 2 past rightX.
        rect.set((int) leftX, 0, (int) rightX + handleWidth * 2, trackHeight);
        canvas.drawRect(rect, maskPaint);
    }

    public void setModelAndRange(TextTimelineQueue.TimelineEntry modelBean, TextTimelineQueue.Time timeRange) {
        model = modelBean;
        this.timeRange = timeRange;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawContent(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        trackWidth = getMeasuredWidth() - handleWidth * 2;
        // Track height follows the right handle bitmap, so the bar and the mask are as tall as
        // that handle.
        trackHeight = rightBitmap.getHeight();
    }

    public TextDetailBg(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextDetailBg(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(ContextCompat.getColor(context, R.color.home_color_bg2));
        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setColor(ContextCompat.getColor(context, R.color.video_edit_sticker_detail_seekbar_bg_filter));
        bitmapPaint = new Paint();

        rect = new Rect(0, 0, 0, 0);
        leftBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.edit_text_control_left);
        rightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.edit_text_control_right);
        // handleWidth is the left bitmap's width, yet it is used for the offsets on both sides.
        handleWidth = leftBitmap.getWidth();
        leftHandleWidth = leftBitmap.getWidth();
        rightHandleWidth = rightBitmap.getWidth();
    }

    public void setModel(TextTimelineQueue.TimelineEntry model) {
        this.model = model;
        invalidate();
    }

    private void drawContent(Canvas canvas) {
        drawRange(canvas, model.getTime());
        drawHandles(canvas, leftBitmap, rightBitmap);
        if (!model.isSelected()) {
            drawMask(canvas);
        }
    }

    private void drawRange(Canvas canvas, TextTimelineQueue.Time subTimeRange) {
        long startTime;
        long endTime;
        // An entry that lies wholly before the window collapses to the window start, and one
        // wholly after collapses to the window end. Otherwise each end is clamped into the window.
        if (subTimeRange.getEndTime() < timeRange.getStartTime()) {
            startTime = timeRange.getStartTime();
            endTime = timeRange.getStartTime();
        } else if (subTimeRange.getStartTime() > timeRange.getEndTime()) {
            startTime = timeRange.getEndTime();
            endTime = timeRange.getEndTime();
        } else {
            startTime = subTimeRange.getStartTime();
            startTime = startTime < timeRange.getStartTime() ? timeRange.getStartTime() : startTime;
            endTime = subTimeRange.getEndTime();
            endTime = endTime > timeRange.getEndTime() ? timeRange.getEndTime() : endTime;
        }
        // Example: with a window of 1000..5000 ms, a total time of 4000, trackWidth 400 and an
        // entry of 2000..3000, leftX is 100 and rightX is 200. The multiplication is done in long
        // before the division.
        leftX = (startTime - timeRange.getStartTime()) * trackWidth / (timeRange.getTotalTime());
        rightX = (endTime - timeRange.getStartTime()) * trackWidth / (timeRange.getTotalTime());
        // The fill runs from half a handle after leftX to one and a half handles after rightX, so
        // when both bitmaps share a width, each end sits under the middle of a handle.
        rect.set((int) leftX + handleWidth/2, 0, (int) rightX + handleWidth *3/ 2, trackHeight);
        canvas.drawRect(rect, fillPaint);
    }

    private void drawHandles(Canvas canvas, Bitmap leftBitmap, Bitmap rightBitmap) {
        canvas.drawBitmap(leftBitmap, leftX, 0, bitmapPaint);
        // The right handle is offset by its own width. At rightX = trackWidth it ends exactly at
        // trackWidth plus two handle widths.
        canvas.drawBitmap(rightBitmap, (int) rightX + rightHandleWidth, 0, bitmapPaint);
    }
}
