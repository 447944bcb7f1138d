/*
 * Draws the trim overlay for a thumbnail strip: dark masks over the track outside the chosen range
 * and a handle bitmap at each end. setTrimRange turns times into pixel positions using the
 * duration from setVideoDuration, and onDraw shifts the masks right by a 16 dp edge padding,
 * taking their height from onSizeChanged.
 */
package com.prirorix.imoviemaker.module.edit.music.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.utils.DensityUtils;

public class VideoThumbnailBarBorder extends View {

    private Bitmap leftHandleBitmap;
    private Bitmap rightHandleBitmap;
    private Paint maskPaint;
    private Paint handlePaint;
    private int leftHandleX;
    private int rightHandleX;
    private int trackWidth = 0;
    private int videoDuration;
    private int edgePadding;
    private int verticalInset;
    private int viewHeight;
    private Rect leftMaskRect = new Rect(0, 0, 0, 0);
    private Rect rightMaskRect = new Rect(0, 0, 0, 0);

    public VideoThumbnailBarBorder(Context context) {
        this(context, null);
    }

    public VideoThumbnailBarBorder(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoThumbnailBarBorder(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(attrs);
    }

    public void initViews(AttributeSet attrs) {
        edgePadding = DensityUtils.dpToPx(getContext(), 16);
        // Track width is the screen width minus the trim margin on each side; the right handle
        // starts at the track's end, so the full range is selected at first.
        trackWidth = DensityUtils.screenWidth(getContext()) - DensityUtils.getDimenPixel(getContext(), R.dimen.edit_trim_left_right_margin) * 2;
        leftHandleX = 0;
        rightHandleX = trackWidth;
        leftHandleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_thumb_left);
        rightHandleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_thumb_right);

        maskPaint = new Paint();
        maskPaint.setColor(0xB2000000);
        maskPaint.setStyle(Paint.Style.FILL);

        handlePaint = new Paint();
        handlePaint.setColor(Color.WHITE);

        verticalInset = DensityUtils.dpToPx(getContext(), 4);
    }

    // Converts start/end times into handle positions along the track
    public void setTrimRange(int leftHandleX, int rightHandleX) {
        // E.g. a duration of 10000 on a 1000 px track maps times 2500 and 7500 to 250 and 750;
        // with a zero duration, time 0 maps to 0 and any positive time to Integer.MAX_VALUE.
        this.leftHandleX = (int) (leftHandleX * 1f / videoDuration * trackWidth);
        this.rightHandleX = (int) (rightHandleX * 1f / videoDuration * trackWidth);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each mask is drawn only when its handle has moved in from the track end, and it is inset
        // by verticalInset / 2 at top and bottom.
        if (leftHandleX > 0) {
            leftMaskRect.set(edgePadding, verticalInset / 2, leftHandleX + edgePadding, viewHeight - verticalInset / 2);
            canvas.drawRect(leftMaskRect, maskPaint);
        }

        if (rightHandleX < trackWidth) {
            rightMaskRect.set(rightHandleX + edgePadding, verticalInset / 2, trackWidth + edgePadding, viewHeight - verticalInset / 2);
            canvas.drawRect(rightMaskRect, maskPaint);
        }

        canvas.drawBitmap(leftHandleBitmap, leftHandleX, 0, handlePaint);
        // The handle bitmaps are not shifted by edgePadding the way the masks are; the right one
        // is placed so its right edge sits at rightHandleX plus twice the padding.
        canvas.drawBitmap(rightHandleBitmap, rightHandleX + edgePadding * 2 - rightHandleBitmap.getWidth(), 0, handlePaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewHeight = h;
    }

    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }
}
