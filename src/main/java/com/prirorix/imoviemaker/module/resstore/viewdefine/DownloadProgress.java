/*
 * A thin horizontal bar that draws a full-width translucent track and, on top of it, an opaque
 * line whose length is the progress fraction times the view width. The paints are set up from the
 * view's size in onSizeChanged.
 */
package com.prirorix.imoviemaker.module.resstore.viewdefine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class DownloadProgress extends View {

    private int width;
    private int height;

    private Paint progressPaint;
    private Paint trackPaint;
    private float progress;

    public DownloadProgress(Context context) {
        this(context, null);
    }

    public DownloadProgress(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Both lines lie on y=0 with a stroke as thick as the view. Progress 0.4 on a view 300
        // pixels wide paints x from 0 to 120 over the track.
        canvas.drawLine(0, 0, width, 0, trackPaint);
        canvas.drawLine(0, 0, width * progress, 0, progressPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        // Paints are created once, on the first size change. Later size changes update width and
        // height but leave the stroke width at the first height.
        if (trackPaint == null) {
            trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            trackPaint.setStyle(Paint.Style.FILL);
            trackPaint.setColor(0x99ffffff);
            trackPaint.setStrokeWidth(height);
        }
        if (progressPaint == null) {
            progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            progressPaint.setStyle(Paint.Style.FILL);
            progressPaint.setColor(0xff2592ff);
            progressPaint.setStrokeWidth(height);
        }
    }

    /**
     * Expects a fraction, not a percentage: 1.0 fills the whole width. invalidate must be called
     * on the UI thread.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }
}
