/*
 * Shows a horizontally scrollable strip of fixed colour cells, lets a tap pick one, and reports
 * the chosen colour to a listener. dispatchTouchEvent turns drags into short Scroller moves and
 * fast releases into flings, and computeScroll applies the Scroller position clamped to
 * 0..maxScroll while keeping scrollOffset in step. The chosen cell is drawn raised by cellGap.
 * setSize must set contentWidth before the size change, because onSizeChanged derives maxScroll
 * from it.
 */
package com.prirorix.imoviemaker.module.edit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.prirorix.imoviemaker.utils.DensityUtils;

public class AdjustColorSelectorView extends View {

	/**
	 * Packed ARGB colours, drawn left to right; a cell's index in this array is also its position
	 * in the strip.
	 */
	public static final int[] COLORS = {
			-1, -4473925, -11645362, -14606047, -16777216, -10291, -414819, -1287072, -3460541,
			-3336161, -3382, -138126, -807079, -229571, -1229041, -3599, -7708, -23367, -39009, -316296, -1583641,
			-2906408, -4561233, -5948530, -10149492, -6696199, -8278550, -14065239, -15847799, -15263358, -5904394,
			-8592385, -16731952, -16413760, -16235394, -2167063, -4992827, -11685987, -14579588, -15767986, -2890330,
			-5583225, -6049992, -9600469, -13213391, -1779264, -2702446, -6061734, -9288145, -12701399
	};
	/**
	 * Scroll position kept alongside the view's own scroll x and held within 0..maxScroll.
	 */
	private int scrollOffset;
	private int lastX;
	/**
	 * flingEnd and flingTarget bound the current fling; the fling counts as finished when
	 * scrollOffset reaches either one.
	 */
	private int flingEnd;
	private int contentWidth;
	private int viewWidth;
	private int maxScroll;
	private int cellWidth;
	private int cellGap;
	private int cellHeight;
	private Scroller scroller;
	private Paint paint;
	private int maxVelocity;
	private int minVelocity;
	private float downX;
	private int touchSlop;
	private VelocityTracker velocityTracker;
	private int flingTarget;
	private boolean isFinished;
	private ColorChooseListener listener;
	/**
	 * -1 means no cell is chosen.
	 */
	private int chooseIndex = -1;

	public AdjustColorSelectorView(Context context) {
		this(context, null);
	}

	public AdjustColorSelectorView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AdjustColorSelectorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context) {
		cellWidth = DensityUtils.dp2px(context, 30.0F);
		cellHeight = DensityUtils.dp2px(context, 56.0F);
		cellGap = DensityUtils.dp2px(context, 8.0F);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		scroller = new Scroller(context);
		// With every bound at 0, this fling cannot move off x 0.
		scroller.fling(0, 0, 100000, 0, 0, 0, 0, 0);
		invalidate();
		ViewConfiguration configuration = ViewConfiguration.get(context);
		maxVelocity = configuration.getScaledMaximumFlingVelocity();
		minVelocity = configuration.getScaledMinimumFlingVelocity();
		// A quarter of the system slop, so only a nearly still finger counts as a tap on release.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop() / 4;
		isFinished = true;
	}

	@Override public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			// Positions past either end are pinned to that end, so a fling never shows space
			// beyond the strip.
			if (scroller.getCurrX() < 0) {
				scrollTo(0, 0);
				scrollOffset = 0;
			} else if (scroller.getCurrX() > maxScroll) {
				scrollTo(maxScroll, 0);
				scrollOffset = maxScroll;
			} else {
				scrollTo(scroller.getCurrX(), 0);
				scrollOffset = scroller.getCurrX();
				if (!isFinished) {
					if (flingEnd == scrollOffset || flingTarget == scrollOffset) {
						isFinished = true;
					}
				}
			}
			// Keeps requesting frames until computeScrollOffset reports the scroll done.
			postInvalidate();
		}

		super.computeScroll();
	}

	@Override public boolean dispatchTouchEvent(MotionEvent event) {
		boolean consumed = false;
		final int x = (int) event.getX();
		final int y = (int) event.getY();

		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();

				// A new press stops any running fling at its current position.
				if (!scroller.isFinished()) {
					isFinished = true;
					scroller.forceFinished(true);
				}

				lastX = x;

				if (velocityTracker == null) {
					velocityTracker = VelocityTracker.obtain();
				}
				velocityTracker.addMovement(event);
				consumed = true;
				break;
			case MotionEvent.ACTION_MOVE:
				// Positive when the finger moves left, which scrolls the content forward. Example:
				// lastX 200 and x 180 give deltaX 20, so scrollOffset grows by 20.
				int deltaX = lastX - x;
				if (deltaX < 0) {
					// A drag past the start scrolls only back to 0.
					if (scrollOffset + deltaX <= 0) {
						scroller.startScroll(scrollOffset, y, -scrollOffset, 0);
						scrollOffset = 0;
						invalidate();
					} else {
						scroller.startScroll(scrollOffset, y, deltaX, 0);
						scrollOffset += deltaX;
						invalidate();
					}
				} else if (deltaX > 0) {
					// A drag past the end scrolls only up to maxScroll.
					if (scrollOffset + viewWidth + deltaX > contentWidth) {
						scroller.startScroll(scrollOffset, y, maxScroll - scrollOffset, 0);
						scrollOffset = maxScroll;
						invalidate();
					} else {
						scroller.startScroll(scrollOffset, y, deltaX, 0);
						scrollOffset += deltaX;
						invalidate();
					}
				}
				// Moves are not consumed, so the default dispatch also sees them.
				consumed = false;
				break;
			case MotionEvent.ACTION_UP:

				float x1 = event.getX();
				// A release within touchSlop of the press is a tap; anything longer is treated as
				// a possible fling.
				if (Math.abs(x1 - downX) < touchSlop) {
					// The cell index is taken from the scroll position plus the touch x. For
					// example, scroll 100 and x 50 with 30px cells give cell 5. Touches past the
					// last cell are ignored.
					int index = (int) ((scroller.getCurrX() + x1) / cellWidth);
					if (index < COLORS.length) {
						chooseIndex = index;
						listener.onColorChosen(COLORS[chooseIndex]);
					}
					invalidate();
					consumed = true;
					if (velocityTracker != null) {
						velocityTracker.recycle();
						velocityTracker = null;
					}
				} else {
					// Velocity in pixels per second, capped at maxVelocity.
					velocityTracker.computeCurrentVelocity(1000, maxVelocity);
					int velocity = (int) velocityTracker.getXVelocity();
					if (Math.abs(velocity) > minVelocity) {
						isFinished = false;
						// The fling aims one second of travel away, clamped to the scroll range.
						// Example: offset 300 and velocity -500 give 800.
						flingEnd = scrollOffset - velocity;
						flingEnd = flingEnd <= 0 ? 0 : flingEnd;
						flingEnd = flingEnd >= contentWidth - viewWidth ? contentWidth - viewWidth : flingEnd;
						if (!scroller.isFinished()) {
							scroller.forceFinished(true);
							scrollTo(scrollOffset, 0);
						}
						// Flings start at the current offset with a huge velocity and min/max
						// bounds set to start and end, so the scroller stops exactly at flingEnd.
						flingTarget = scrollOffset;
						if (velocity < 0) {
							scroller.fling(scrollOffset, 0, 100000, 0, flingTarget, flingEnd, 0, 0);
						} else {
							scroller.fling(scrollOffset, 0, -100000, 0, flingEnd, flingTarget, 0, 0);
						}
						// Duration in ms is distance*1000/max(1000, |velocity|). Example: 500 px
						// at 500 px/s gives 500 ms.
						scroller.extendDuration((int) ((float) (Math.abs(flingEnd - flingTarget) * 1000)
								/ Math.max(1000, Math.abs(velocity))));
						invalidate();
					}
					// The tracker is recycled after every release, and the next event obtains a
					// fresh one.
					if (velocityTracker != null) {
						velocityTracker.recycle();
						velocityTracker = null;
					}
				}
				break;
		}

		// Updated on every event, so each move's delta is measured from the previous event only.
		lastX = x;
		return consumed || super.dispatchTouchEvent(event);
	}

	@Override protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawColorCells(canvas);
	}

	@Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		// If content is narrower than the view, this is negative.
		maxScroll = contentWidth - viewWidth;
	}

	public void setSize(int width, int height) {
		this.contentWidth = width;
		setMeasuredDimension(contentWidth, height);
	}

	/**
	 * Each cell begins 4 px into its slot, which leaves a gap between cells. The chosen cell is
	 * drawn from y 0, and the others are shifted down by cellGap. Example: i 2 with cellWidth 90
	 * spans x 184..270.
	 */
	private void drawColorCells(Canvas canvas) {
		int len = COLORS.length;
		for (int i = 0; i < len; i++) {
			paint.setColor(COLORS[i]);
			if (i == chooseIndex) {
				canvas.drawRect(cellWidth * i + 4, 0, cellWidth * (i + 1), cellHeight, paint);
			} else {
				canvas.drawRect(cellWidth * i + 4, cellGap, cellWidth * (i + 1), cellHeight + cellGap, paint);
			}
		}
	}

	/**
	 * An index outside 0..COLORS.length-1 highlights no cell.
	 */
	public void setChooseNum(int chooseNum) {
		this.chooseIndex = chooseNum;
		invalidate();
	}

	public void resetChoice() {
		this.chooseIndex = -1;
		invalidate();
	}

	public void setColorChooseListener(ColorChooseListener listener) {
		this.listener = listener;
	}

	public interface ColorChooseListener {
		void onColorChosen(int color);
	}
}
