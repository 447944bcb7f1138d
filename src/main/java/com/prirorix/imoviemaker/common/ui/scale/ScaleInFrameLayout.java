/*
 * Wraps a FrameLayout in AccelerateZoomHelper, so content rests pushed back at maxDepth and comes
 * to full size while pressed. Constructors that take attributes read three values from
 * Styleable.ZoomInLayout and start a zero-length expand so that the resting depth reaches the
 * matrix before any touch. The draw, touch, scroll and size callbacks each pass through the
 * helper, and drawContent and touchContent reach the FrameLayout implementations.
 */
package com.prirorix.imoviemaker.common.ui.scale;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.prirorix.imoviemaker.Styleable;

/**
 * 可改变透视位置的 FrameLayout
 * 
 */
public class ScaleInFrameLayout extends FrameLayout implements
		AccelerateZoomHelper.ZoomTarget {

	private final AccelerateZoomHelper zoomHelper = new AccelerateZoomHelper(this);
	private boolean needZoom = true;
	private boolean zoomEnabled = false;
	private float startValue = 0f;
	private float endValue = 0f;

	public ScaleInFrameLayout(Context context) {
		super(context);
	}

	public ScaleInFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	public ScaleInFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public ScaleInFrameLayout(Context context, AttributeSet attrs,
							  int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		readAttributes(context, attrs);
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		// Attributes are read by index 0, 1 and 2 of Styleable.ZoomInLayout.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleable.ZoomInLayout, 0, 0);
		zoomEnabled = typedArray.getBoolean(0, false);
		// getDimension converts the dimension to pixels and falls back to 80 or 100 when the
		// attribute is absent.
		startValue = typedArray.getDimension(1, 80f);
		endValue = typedArray.getDimension(2, 100f);

		// currentDepth and maxDepth are both 100 here, so this starts a zero-distance scroll.
		// While it runs, updateScroll applies depth 100 to the matrix, which otherwise stays
		// identity until the first touch. The single-argument constructor skips this.
		zoomHelper.expand();
		// A TypedArray must be recycled after use; the values are already copied into fields.
		typedArray.recycle();
	}

	@Override
	public boolean touchContent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		// Steps the helper's Scroller and invalidates while it runs.
		zoomHelper.updateScroll();
	}

	@Override
	public void draw(Canvas canvas) {
		if (needZoom) {
			// When needZoom is false the matrix is bypassed, although touches still drive the
			// animation.
			zoomHelper.drawZoomed(canvas);
		} else {
			super.draw(canvas);
		}
	}

	public int getMaxDepth() {
		return zoomHelper.getMaxDepth();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		zoomHelper.updateCenter(w, h, oldw, oldh);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return zoomHelper.onTouch(event);
	}

	public void setMaxDepth(int maxDepth) {
		zoomHelper.setMaxDepth(maxDepth);
	}

	public void setNeedZoom(boolean needZoom) {
		this.needZoom = needZoom;
	}

	@Override
	public void drawContent(Canvas canvas) {
		// Calls super.draw because this class's draw would route back through the helper.
		super.draw(canvas);
	}
}
