/*
 * A RelativeLayout that reveals its content from the left in proportion to a progress value.
 * Whenever its size changes it rebuilds one full-size plain child View, whose background is set
 * through setChildViewBg. onDraw clips the canvas to the width given by the current progress.
 */
package com.prirorix.imoviemaker.module.resstore.viewdefine;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class ClipRelativeLayout extends RelativeLayout {

    private float currentProgress;
    private int width;
    private int height;
    private Context context;
    private View childView;

    public ClipRelativeLayout(Context context) {
        this(context, null);
    }

    public ClipRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // ViewGroups skip onDraw by default; clearing this flag lets the clipping in onDraw run.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: width 200 and progress 0.5 give a clip from 0 to 102 across and 0 to height+2
        // down. The extra 2 pixels mean a sliver stays visible even at progress 0.
        canvas.clipRect(0, 0, width * currentProgress + 2, height + 2);
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Only a real size change rebuilds the child. A rebuilt child starts with no background,
        // so setChildViewBg must be called again after a resize.
        if (width != getWidth() || height != getHeight()) {
            width = getWidth();
            height = getHeight();
            //尺寸变化时重建铺满的子View
            if (childView != null && indexOfChild(childView) != -1) {
                removeView(childView);
            }
            childView = new View(context);
            LayoutParams params = new LayoutParams(width, height);
            addView(childView, params);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setChildViewBg(@DrawableRes int resId) {
        // Before the first layout no child exists yet, so the call does nothing.
        if (childView != null) {
            childView.setBackgroundResource(resId);
            invalidate();
        }
    }

    public void setCurrentProgress(int progress) {
        // Takes a percentage, for example 45 becomes 0.45. postInvalidate allows calls from
        // threads other than the UI thread.
        currentProgress = progress * 1.0f / 100;
        postInvalidate();
    }

}
