/*
 * A spinner that draws a 300-degree arc and redraws itself continuously, turning the arc on each
 * frame. Color and line width come from styled attributes and can be changed later through setters
 * that update the shared Paint. onLayout must run before onDraw because it creates arcBounds.
 */
package com.prirorix.imoviemaker.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.prirorix.imoviemaker.Styleable;
import com.prirorix.imoviemaker.utils.DensityUtils;

public class IndeterminateProgress extends View {
    private int color;
    // 线宽
    private int thickness;
    private Paint paint;
    private int startAngle;
    private RectF arcBounds;

    private Context context;

    public IndeterminateProgress(Context context) {
        this(context, null);
    }

    public IndeterminateProgress(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndeterminateProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        TypedArray t = context.obtainStyledAttributes(attrs, Styleable.IndeterminateProgress);
        // Attribute index 0 is the color, default white. Index 1 is the thickness, whose default
        // of 6 is raw pixels and whose value is truncated to int.
        color = t.getColor(0, Color.WHITE);
        thickness = (int) t.getDimension(1, 6);
        initPaint();
        startAngle = 0;
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(thickness);
        paint.setAntiAlias(true);
    }

    public int getColor() {
        return color;
    }

    public int getThickness() {
        return thickness;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 300度圆弧，每帧旋转10度
        canvas.drawArc(arcBounds, startAngle, 300, false, paint);
        // Invalidating from inside onDraw schedules the next frame, so the animation runs as long
        // as the view keeps drawing.
        invalidate();
        // The modulo keeps startAngle within 0..350.
        startAngle = (startAngle + 10) % 360;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int space = DensityUtils.dp2px(context, 5);
        // The circle keeps a 5dp gap on each side of the shorter dimension; e.g. a 100×60 px view
        // where 5dp is 10 px gives r = 20 and centered bounds (30, 10, 70, 50).
        int r = (Math.min(getWidth(), getHeight()) - 2 * space) / 2;

        int l = getWidth() / 2 - r;
        int t = getHeight() / 2 - r;

        arcBounds = new RectF(l, t, l + 2 * r, t + 2 * r);
    }

    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
        invalidate();
    }

    public void setThickness(int thickness) {
        this.thickness = thickness;
        paint.setStrokeWidth(thickness);
        invalidate();
    }
}
