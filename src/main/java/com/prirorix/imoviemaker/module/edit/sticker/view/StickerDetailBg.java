/*
 * Draws one sticker's row in the detail timeline. The sticker's time span, clipped to the visible
 * range, is mapped to pixels and filled, handle bitmaps are drawn at both ends, and a dim layer
 * covers the span when the entry is not selected. setState must run before the first draw, since
 * drawing reads both the entry and the range; setStickerState swaps only the entry.
 */
package com.prirorix.imoviemaker.module.edit.sticker.view;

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
import com.prirorix.imoviemaker.module.edit.sticker.TextTimelineManager.Time;
import com.prirorix.imoviemaker.module.edit.sticker.TextTimelineManager.TimelineEntry;

public class StickerDetailBg extends View {
    private Paint fillPaint;
    private Paint dimPaint;
    private Paint bitmapPaint;
    private Bitmap leftHandle;
    private Bitmap rightHandle;
    private Rect clipRect;
    /**
     * Pixel offsets of the span, written by drawSelection and read by drawHandles and drawDim, so
     * drawSelection must run first in each draw.
     */
    private long endX;
    private long startX;
    private int leftHandleWidth;
    private int rightHandleWidth;
    private int handleWidth;
    private int contentWidth;
    private int contentHeight;

    private TimelineEntry bgState;
    private Time range;

    public StickerDetailBg(Context context) {
        this(context, null);
    }

    public StickerDetailBg(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerDetailBg(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(ContextCompat.getColor(context, R.color.home_color_bg2));

        dimPaint = new Paint();
        dimPaint.setAntiAlias(true);
        dimPaint.setColor(ContextCompat.getColor(context, R.color.video_edit_sticker_detail_seekbar_bg_filter));

        bitmapPaint = new Paint();
        clipRect = new Rect(0, 0, 0, 0);

        leftHandle = BitmapFactory.decodeResource(this.getResources(), R.drawable.edit_text_control_left);
        rightHandle = BitmapFactory.decodeResource(this.getResources(), R.drawable.edit_text_control_right);
        this.handleWidth = this.leftHandle.getWidth();
        this.leftHandleWidth = leftHandle.getWidth();
        this.rightHandleWidth = rightHandle.getWidth();
    }

    public void setStickerState(TimelineEntry state) {
        this.bgState = state;
        this.invalidate();
    }

    private void drawContent(Canvas canvas) {
        drawSelection(canvas, bgState.getTime());
        drawHandles(canvas, leftHandle, rightHandle);
        if (!bgState.isSelected()) {
            drawDim(canvas);
        }
    }

    private void drawDim(Canvas canvas) {
        // Spans from the left handle's left edge to endX + 2w, the right edge of the right handle
        // when both handles are w wide.
        clipRect.set((int) startX, 0, (int) endX + this.handleWidth * 2, contentHeight);
        canvas.drawRect(clipRect, dimPaint);
    }

    private void drawSelection(Canvas canvas, Time selection) {
        // A sticker wholly before the range collapses to a zero-width span at the range start, and
        // one wholly after collapses to one at the range end.
        long start;
        long end;
        // Clamp the selection to the visible range
        if (selection.getEndTime() < range.getStartTime()) {
            start = range.getStartTime();
            end = range.getStartTime();
        } else if (selection.getStartTime() > range.getEndTime()) {
            start = range.getEndTime();
            end = range.getEndTime();
        } else {
            start = selection.getStartTime() < range.getStartTime() ? range.getStartTime() : selection.getStartTime();
            end = selection.getEndTime() > range.getEndTime() ? range.getEndTime() : selection.getEndTime();
        }

        // Offsets are multiplied in long arithmetic before dividing: 1000 past the range start,
        // with a total of 4000 and a content width of 800, gives 200 px. A total of zero throws
        // ArithmeticException.
        startX = (start - range.getStartTime()) * (long) contentWidth / range.getTotalTime();
        endX = (end - range.getStartTime()) * (long) contentWidth / range.getTotalTime();
        // With w as the left handle width, the fill runs from the left handle's middle (startX +
        // w/2) to the right handle's middle (endX + w + w/2).
        clipRect.set((int) startX + leftHandleWidth / 2, 0, (int) endX + leftHandleWidth * 3 / 2, contentHeight);
        canvas.drawRect(clipRect, fillPaint);
    }

    private void drawHandles(Canvas canvas, Bitmap leftHandle, Bitmap rightHandle) {
        canvas.drawBitmap(leftHandle, startX, 0.0F, this.bitmapPaint);
        // The right handle starts one handle width after endX, so for an empty span it sits right
        // against the left handle.
        canvas.drawBitmap(rightHandle, (float) ((int) endX + rightHandleWidth), 0.0F, bitmapPaint);
    }

    public void setState(TimelineEntry bgState, Time range) {
        this.bgState = bgState;
        this.range = range;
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
        // Two handle widths are kept out of the time width, so a span reaching the range end puts
        // the right handle at contentWidth + w, ending at the measured width.
        contentWidth = getMeasuredWidth() - handleWidth * 2;
        contentHeight = rightHandle.getHeight();
    }
}
