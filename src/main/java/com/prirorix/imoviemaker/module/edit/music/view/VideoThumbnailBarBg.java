/*
 * Paints the background strip of a trim bar: translucent white with darker alternating stripes
 * until setThumbnailBitmap is called, then bitmaps tiled left to right. setThumbnailCount sets how
 * many tiles are drawn but does not invalidate, so it takes effect at the next redraw.
 */
package com.prirorix.imoviemaker.module.edit.music.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.prirorix.imoviemaker.utils.DensityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VideoThumbnailBarBg extends View {

    private Paint bitmapPaint;
    private Paint backgroundPaint;
    /**
     * setThumbnailBitmap replaces this list with the caller's own list rather than copying into
     * it, so from then on drawing reads the caller's list.
     */
    private List<Bitmap> thumbnails = Collections.synchronizedList(new ArrayList<>());
    private boolean thumbnailsSet;
    private int thumbnailWidth;
    private int thumbnailCount;

    public VideoThumbnailBarBg(Context context) {
        this(context, null);
    }

    public VideoThumbnailBarBg(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoThumbnailBarBg(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    private void initialize(Context context) {
        bitmapPaint = new Paint();
        bitmapPaint.setColor(Color.WHITE);
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbnailWidth = DensityUtils.dpToPx(context, 6);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!thumbnailsSet) {
            // Placeholder stripes until thumbnails are available
            int width = getWidth();
            int height = getHeight();
            // E.g. a 100 px view with 18 px stripes gives count 5, darkening stripes 0, 2 and 4
            // and leaving the 10 px remainder, slot 5, light.
            int count = width / thumbnailWidth;
            backgroundPaint.setColor(0x99FFFFFF);
            canvas.drawRect(0, 0, width, height, backgroundPaint);
            backgroundPaint.setColor(0x14000000);
            for (int i = 0; i < count; i++) {
                if (i % 2 == 0) {
                    canvas.drawRect(i * thumbnailWidth, 0, (i + 1) * thumbnailWidth, height, backgroundPaint);
                }
            }
            // An even count means the leftover slot is even-numbered too, so it gets the dark fill
            // like the other even stripes.
            if (count % 2 == 0) {
                canvas.drawRect(count * thumbnailWidth, 0, width, height, backgroundPaint);
            }
        }

        if (thumbnails.size() == 0) {
            return;
        }

        // Slots past the second-to-last bitmap reuse the last one, e.g. three bitmaps and a count
        // of five draw A, B, C, C, C, each at its own bitmap width times the slot index.
        for (int i = 0; i < thumbnailCount; i++) {
            if (i < thumbnails.size() - 1) {
                canvas.drawBitmap(thumbnails.get(i), thumbnails.get(i).getWidth() * i, 0, bitmapPaint);
            } else {
                canvas.drawBitmap(thumbnails.get(thumbnails.size() - 1), thumbnails.get(thumbnails.size() - 1).getWidth() * i, 0, bitmapPaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setThumbnailBitmap(List<Bitmap> thumbnailBitmap) {
        thumbnailsSet = true;
        this.thumbnails = thumbnailBitmap;
        invalidate();
    }

    public void setThumbnailCount(int thumbnailCount) {
        this.thumbnailCount = thumbnailCount;
    }
}
