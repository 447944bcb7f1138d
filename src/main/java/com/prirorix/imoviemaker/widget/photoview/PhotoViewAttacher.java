/*
 * Every change takes the same path: a gesture or setter edits suppMatrix, checkMatrixBounds
 * translates suppMatrix so the image stays placed, and setImageViewMatrix pushes base followed by
 * support to the view and tells the matrix listener. onTouch feeds each event to both detectors,
 * whose callbacks (onScroll, onFling, onScale and the tap listeners) edit suppMatrix. The base
 * matrix changes only in update, which runs at construction, on a view size change, and when the
 * scale type or zoomability changes, and it always clears the user's zoom, pan and rotation. Every
 * rectangle and matrix returned is a reused field, except the copy from getDisplayMatrix.
 */
package com.prirorix.imoviemaker.widget.photoview;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.prirorix.imoviemaker.gesture.BaseScroller;
import com.prirorix.imoviemaker.gesture.GestureDetectorFactory;
import com.prirorix.imoviemaker.gesture.GestureListener;
import com.prirorix.imoviemaker.gesture.IcsScroller;

/**
 * Zoom, pan and rotation of an ImageView through its image matrix: the base matrix places the
 * drawable in the view by the scale type, the support matrix holds the user's zoom, pan and
 * rotation. Drags, flings and pinches come from the gesture package, taps and double taps from
 * android.view.GestureDetector. The view hands its touch events to onTouch itself.
 */
public class PhotoViewAttacher implements PhotoViewImplementation, View.OnTouchListener, GestureListener,
        ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Called with the display rect of each matrix pushed to the view. The rect is the attacher's
     * own reused RectF and is rewritten on the next change, so copy it to keep it.
     */
    public interface OnMatrixChangedListener {
        void onMatrixChanged(RectF rect);
    }

    public interface OnPhotoTapListener {
        /** x and y are fractions (0..1) of the displayed image's width and height. */
        void onPhotoTap(View view, float x, float y);
    }

    /**
     * x and y are view pixels. Called on a single tap when no photo tap listener took it, for
     * example a tap outside the image.
     */
    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    // which horizontal edges of the image are at the view's edges
    private static final int EDGE_NONE = -1, EDGE_LEFT = 0, EDGE_RIGHT = 1, EDGE_BOTH = 2;

    private final ImageView imageView;
    private final com.prirorix.imoviemaker.gesture.GestureDetector dragDetector;
    /**
     * Only taps, double taps and long presses come from this detector; drags and pinches come from
     * dragDetector.
     */
    private final GestureDetector tapDetector;
    /**
     * Kept so that setOnDoubleTapListener(null) can restore it.
     */
    private final GestureDetector.OnDoubleTapListener defaultDoubleTap;

    private final Matrix baseMatrix = new Matrix();
    /**
     * Holds the user's zoom, pan and rotation in view pixels and is applied after baseMatrix;
     * checkMatrixBounds also writes its edge corrections here.
     */
    private final Matrix suppMatrix = new Matrix();
    /**
     * Scratch result of getDrawMatrix, overwritten on every call; getDisplayMatrix hands out a
     * copy.
     */
    private final Matrix drawMatrix = new Matrix();
    private final RectF displayRect = new RectF();
    /**
     * Scratch array for getScale and getBaseScale.
     */
    private final float[] matrixValues = new float[9];

    /**
     * Range for setScale and the double-tap steps. The setters store values as given, and
     * onDoubleTap steps in order only while min ≤ mid ≤ max.
     */
    private float minScale = 1.0f;
    private float midScale = 1.75f;
    private float maxScale = 3.0f;
    /**
     * Milliseconds taken by the animated setScale.
     */
    private int zoomDuration = 200;
    private boolean zoomable = true;
    /**
     * When true, onScroll lets the parent take a drag that runs past the image's edge.
     */
    private boolean allowParentInterceptOnEdge = true;
    /**
     * Written by checkMatrixBounds from the horizontal fit after each change, and read by
     * onScroll.
     */
    private int scrollEdge = EDGE_BOTH;
    private ScaleType scaleType = ScaleType.FIT_CENTER;
    /**
     * Both start at 0, so the first layout with a real size runs update.
     */
    private int lastWidth, lastHeight;
    /**
     * The fling that ACTION_DOWN and cleanup cancel.
     */
    private FlingRunnable currentFling;

    private OnMatrixChangedListener matrixChangeListener;
    private OnPhotoTapListener photoTapListener;
    private OnViewTapListener viewTapListener;
    private View.OnLongClickListener longClickListener;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        // ImageView applies setImageMatrix only in MATRIX mode, so the placement scale type is
        // kept in the scaleType field instead.
        imageView.setScaleType(ScaleType.MATRIX);
        // Removed again in cleanup; the layout callback places the drawable again once the view
        // has its size.
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        dragDetector = GestureDetectorFactory.create(imageView.getContext(), this);
        tapDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                if (longClickListener != null) {
                    longClickListener.onLongClick(PhotoViewAttacher.this.imageView);
                }
            }
        });
        defaultDoubleTap = new DoubleTapListener();
        tapDetector.setOnDoubleTapListener(defaultDoubleTap);
        // The view may not be sized yet; if so, updateBaseMatrix leaves the base matrix as
        // identity until onGlobalLayout runs update again.
        update();
    }

    /** Single taps report photo or view taps; a double tap steps medium, maximum, minimum scale. */
    private class DoubleTapListener implements GestureDetector.OnDoubleTapListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Photo taps win over view taps. For example, a rect with left 100 and width 400 and a
            // tap at x 300 give (300 − 100) / 400 = 0.5.
            RectF rect = getDisplayRect();
            if (photoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
                photoTapListener.onPhotoTap(imageView, (e.getX() - rect.left) / rect.width(),
                        (e.getY() - rect.top) / rect.height());
                return true;
            }
            if (viewTapListener != null) {
                viewTapListener.onViewTap(imageView, e.getX(), e.getY());
            }
            // Only a photo tap reports the tap as handled.
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // With the defaults, scale 1 goes to 1.75, 1.75 goes to 3, and 3 goes back to 1, each
            // zooming about the tap point.
            float scale = getScale();
            if (scale < midScale) {
                setScale(midScale, e.getX(), e.getY(), true);
            } else if (scale < maxScale) {
                setScale(maxScale, e.getX(), e.getY(), true);
            } else {
                setScale(minScale, e.getX(), e.getY(), true);
            }
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }
    }

    /** Scroll position, as -left/-top of the displayed image, animated by the gesture scroller. */
    private class FlingRunnable implements Runnable {
        private final BaseScroller scroller = new IcsScroller(imageView.getContext());
        private int currentX, currentY;

        /**
         * Scroll coordinates are the negative of the image's left and top. For example, a
         * 1000-pixel-wide image in a 500-pixel view at left −200 starts at 200 with a range of 0
         * to 500. An axis on which the image fits gets min = max = start, so the image stays still
         * on that axis.
         */
        void fling(int velocityX, int velocityY) {
            RectF rect = getDisplayRect();
            if (rect == null) {
                return;
            }
            int viewWidth = getViewWidth(), viewHeight = getViewHeight();
            int startX = Math.round(-rect.left), startY = Math.round(-rect.top);
            int maxX = rect.width() > viewWidth ? Math.round(rect.width() - viewWidth) : startX;
            int minX = rect.width() > viewWidth ? 0 : startX;
            int maxY = rect.height() > viewHeight ? Math.round(rect.height() - viewHeight) : startY;
            int minY = rect.height() > viewHeight ? 0 : startY;
            currentX = startX;
            currentY = startY;
            // When the image already sits at the far end of both ranges, no fling starts.
            if (startX != maxX || startY != maxY) {
                scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, 0, 0);
            }
        }

        void cancel() {
            scroller.forceFinished(true);
        }

        @Override
        public void run() {
            // Runs once per animation frame through postOnAnimation until the scroller finishes or
            // cancel stops it.
            if (!scroller.isFinished() && scroller.computeScrollOffset()) {
                int newX = scroller.getCurrX(), newY = scroller.getCurrY();
                // Scroll position is the negative of the image offset, so a scroll step of +10
                // moves the image 10 pixels the other way.
                suppMatrix.postTranslate(currentX - newX, currentY - newY);
                setImageViewMatrix(getDrawMatrix());
                currentX = newX;
                currentY = newY;
                imageView.postOnAnimation(this);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // Returning false leaves the event to the view's own handling when zooming is off or
        // nothing is shown.
        if (!zoomable || imageView.getDrawable() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                ViewParent parent = v.getParent();
                if (parent != null) {
                    // Stops the parent from intercepting this gesture; onScroll can hand it back
                    // at an edge.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                // A new touch stops a running fling where it is.
                cancelFling();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // a pinch below the minimum springs back to it
                RectF rect = getDisplayRect();
                if (getScale() < minScale && rect != null) {
                    setScale(minScale, rect.centerX(), rect.centerY(), true);
                }
                break;
        }
        // Both detectors see every event, including the down that the switch above handled.
        dragDetector.onTouchEvent(ev);
        tapDetector.onTouchEvent(ev);
        // Returning true keeps the rest of the gesture coming to this listener.
        return true;
    }

    @Override
    public void onScroll(float dx, float dy) {
        if (dragDetector.isInProgress()) {
            return;
        }
        // dx and dy move the image in view pixels; checkMatrixBounds then pulls back any gap at an
        // edge.
        suppMatrix.postTranslate(dx, dy);
        checkAndDisplayMatrix();
        // at an edge, a drag further out of the image goes back to the parent (a pager, say)
        ViewParent parent = imageView.getParent();
        // scrollEdge was just set by that pull-back. Dragging right by 5 pixels moves a
        // left-aligned image's left edge to 5; the check pulls it back to 0 and sets EDGE_LEFT,
        // and dx = 5 ≥ 1 hands the drag to the parent. When the image is no wider than the view,
        // every drag is handed over.
        if (allowParentInterceptOnEdge && parent != null && (scrollEdge == EDGE_BOTH
                || (scrollEdge == EDGE_LEFT && dx >= 1f) || (scrollEdge == EDGE_RIGHT && dx <= -1f))) {
            parent.requestDisallowInterceptTouchEvent(false);
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        // Each fling gets a fresh runnable and scroller, and the velocities are truncated to ints.
        currentFling = new FlingRunnable();
        currentFling.fling((int) velocityX, (int) velocityY);
        imageView.post(currentFling);
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        // Shrinking is always allowed, even below minScale, which ACTION_UP springs back from.
        // Growing is checked before the step, so from 2.9 a factor of 1.1 ends at 3.19.
        if (getScale() < maxScale || scaleFactor < 1f) {
            suppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
            checkAndDisplayMatrix();
        }
    }

    /** A new view size places the drawable again. */
    @Override
    public void onGlobalLayout() {
        // Layout passes also happen without a size change; only a change places the drawable
        // again, and that drops the user's zoom.
        if (imageView.getWidth() != lastWidth || imageView.getHeight() != lastHeight) {
            lastWidth = imageView.getWidth();
            lastHeight = imageView.getHeight();
            update();
        }
    }

    /** Places the drawable anew and drops the user's zoom, pan and rotation. */
    public void update() {
        // The base matrix comes first because the draw matrix built next is base followed by
        // support.
        updateBaseMatrix(imageView.getDrawable());
        suppMatrix.reset();
        setImageViewMatrix(getDrawMatrix());
        checkMatrixBounds();
    }

    /**
     * Unregisters the layout listener, stops any fling and drops every listener, so nothing calls
     * back into the host afterwards.
     */
    public void cleanup() {
        imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        cancelFling();
        matrixChangeListener = null;
        photoTapListener = null;
        viewTapListener = null;
        longClickListener = null;
    }

    private void cancelFling() {
        if (currentFling != null) {
            currentFling.cancel();
            currentFling = null;
        }
    }

    private int getViewWidth() {
        // Width inside the padding; placement and the bounds checks work in this size.
        return imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
    }

    private int getViewHeight() {
        return imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
    }

    private void updateBaseMatrix(Drawable drawable) {
        // Reset first, so with no drawable or an unsized view the base stays identity.
        baseMatrix.reset();
        int viewWidth = getViewWidth(), viewHeight = getViewHeight();
        if (drawable == null || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        float drawableWidth = drawable.getIntrinsicWidth(), drawableHeight = drawable.getIntrinsicHeight();
        float widthScale = viewWidth / drawableWidth, heightScale = viewHeight / drawableHeight;
        // For example, a 500×500 drawable in a 1000×500 view gives widthScale 2 and heightScale 1.
        // CENTER keeps the size and shifts by (250, 0); CENTER_CROP scales by 2 to 1000×1000 and
        // shifts by (0, −250); CENTER_INSIDE scales by min(1, 1) = 1 and shifts by (250, 0).
        if (scaleType == ScaleType.CENTER) {
            baseMatrix.postTranslate((viewWidth - drawableWidth) / 2f, (viewHeight - drawableHeight) / 2f);
        } else if (scaleType == ScaleType.CENTER_CROP || scaleType == ScaleType.CENTER_INSIDE) {
            float scale = scaleType == ScaleType.CENTER_CROP ? Math.max(widthScale, heightScale)
                    : Math.min(1.0f, Math.min(widthScale, heightScale));
            baseMatrix.postScale(scale, scale);
            baseMatrix.postTranslate((viewWidth - drawableWidth * scale) / 2f, (viewHeight - drawableHeight * scale) / 2f);
        } else {
            // FIT_START, FIT_END and FIT_XY map to their ScaleToFit values, and FIT_CENTER and any
            // other type fit centered. MATRIX never reaches this point, because setScaleType
            // refuses it.
            Matrix.ScaleToFit fit = scaleType == ScaleType.FIT_START ? Matrix.ScaleToFit.START
                    : scaleType == ScaleType.FIT_END ? Matrix.ScaleToFit.END
                    : scaleType == ScaleType.FIT_XY ? Matrix.ScaleToFit.FILL : Matrix.ScaleToFit.CENTER;
            baseMatrix.setRectToRect(new RectF(0, 0, drawableWidth, drawableHeight),
                    new RectF(0, 0, viewWidth, viewHeight), fit);
        }
    }

    private Matrix getDrawMatrix() {
        // postConcat applies the support matrix after the base, so zoom focus points and pan
        // distances are in view pixels.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    private void setImageViewMatrix(Matrix matrix) {
        // The listener gets the rect mapped through the same matrix that was set, and hears
        // nothing when there is no drawable.
        imageView.setImageMatrix(matrix);
        if (matrixChangeListener != null) {
            RectF rect = getDisplayRect(matrix);
            if (rect != null) {
                matrixChangeListener.onMatrixChanged(rect);
            }
        }
    }

    private void checkAndDisplayMatrix() {
        // checkMatrixBounds returns false only when there is no drawable; then nothing is set.
        if (checkMatrixBounds()) {
            setImageViewMatrix(getDrawMatrix());
        }
    }

    /**
     * Keeps the image on screen: smaller than the view on an axis, it is placed by the scale type;
     * larger, no gap may show at an edge.
     */
    private boolean checkMatrixBounds() {
        // For example, with FIT_CENTER, a view 500 tall and an image 300 tall at top 50 give
        // deltaY = (500 − 300) / 2 − 50 = 50, and an image 800 tall at top 20 gives −20. CENTER
        // and the crop types use the centered rule.
        RectF rect = getDisplayRect(getDrawMatrix());
        if (rect == null) {
            return false;
        }
        float deltaX = 0, deltaY = 0;
        int viewHeight = getViewHeight();
        if (rect.height() <= viewHeight) {
            deltaY = scaleType == ScaleType.FIT_START ? -rect.top
                    : scaleType == ScaleType.FIT_END ? viewHeight - rect.height() - rect.top
                    : (viewHeight - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            deltaY = -rect.top;
        } else if (rect.bottom < viewHeight) {
            deltaY = viewHeight - rect.bottom;
        }
        int viewWidth = getViewWidth();
        if (rect.width() <= viewWidth) {
            deltaX = scaleType == ScaleType.FIT_START ? -rect.left
                    : scaleType == ScaleType.FIT_END ? viewWidth - rect.width() - rect.left
                    : (viewWidth - rect.width()) / 2 - rect.left;
            // scrollEdge names the edge that had to be pulled in. An image wider than the view
            // that already sits within both edges gets EDGE_NONE.
            scrollEdge = EDGE_BOTH;
        } else if (rect.left > 0) {
            deltaX = -rect.left;
            scrollEdge = EDGE_LEFT;
        } else if (rect.right < viewWidth) {
            deltaX = viewWidth - rect.right;
            scrollEdge = EDGE_RIGHT;
        } else {
            scrollEdge = EDGE_NONE;
        }
        // The correction is kept in the support matrix, so later gestures start from the corrected
        // position.
        suppMatrix.postTranslate(deltaX, deltaY);
        return true;
    }

    private RectF getDisplayRect(Matrix matrix) {
        // Maps the drawable's intrinsic bounds through the matrix into the shared displayRect,
        // which each call overwrites.
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return null;
        }
        displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(displayRect);
        return displayRect;
    }

    /** The drawable's rectangle on screen, or null without a drawable. */
    @Override
    public RectF getDisplayRect() {
        // Because the bounds check runs first, reading the rect can translate suppMatrix without
        // pushing the change to the view.
        checkMatrixBounds();
        return getDisplayRect(getDrawMatrix());
    }

    @Override
    public Matrix getDisplayMatrix() {
        // A copy, so callers cannot alter the shared drawMatrix.
        return new Matrix(getDrawMatrix());
    }

    /** The user's zoom on top of the placed drawable: 1 when not zoomed. */
    @Override
    public float getScale() {
        // sqrt(scaleX² + skewY²) is the zoom whatever the rotation: scale 2 rotated 90° stores 0
        // and 2 in those cells, giving 2.
        suppMatrix.getValues(matrixValues);
        return (float) Math.sqrt(matrixValues[Matrix.MSCALE_X] * matrixValues[Matrix.MSCALE_X]
                + matrixValues[Matrix.MSKEW_Y] * matrixValues[Matrix.MSKEW_Y]);
    }

    /** The scale the drawable is placed at in the view, drawable pixels to view pixels. */
    public float getBaseScale() {
        baseMatrix.getValues(matrixValues);
        // Only the x scale is read; under FIT_XY the y scale can differ.
        return matrixValues[Matrix.MSCALE_X];
    }

    @Override
    public void setScale(float scale) {
        // Zooms about the view's centre without animation.
        setScale(scale, imageView.getWidth() / 2f, imageView.getHeight() / 2f, false);
    }

    public void setScale(float scale, float focusX, float focusY, boolean animate) {
        // Targets outside minScale..maxScale are ignored silently.
        if (scale < minScale || scale > maxScale) {
            return;
        }
        if (!animate) {
            // setScale replaces the whole support matrix, so pan and rotation are lost.
            suppMatrix.setScale(scale, scale, focusX, focusY);
            checkAndDisplayMatrix();
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(getScale(), scale).setDuration(zoomDuration);
        animator.addUpdateListener(animation -> {
            // The animator gives this frame's absolute target, and dividing by the current scale
            // gives the step that lands there, for example 1.3 / 1.2 ≈ 1.083. Each step keeps
            // rotation and pan, and checkAndDisplayMatrix then pulls back any gap.
            float factor = (Float) animation.getAnimatedValue() / getScale();
            suppMatrix.postScale(factor, factor, focusX, focusY);
            checkAndDisplayMatrix();
        });
        animator.start();
    }

    @Override
    public float getMinimumScale() {
        return minScale;
    }

    @Override
    public float getMediumScale() {
        return midScale;
    }

    @Override
    public float getMaximumScale() {
        return maxScale;
    }

    @Override
    public void setMinimumScale(float minimumScale) {
        minScale = minimumScale;
    }

    @Override
    public void setMediumScale(float mediumScale) {
        midScale = mediumScale;
    }

    @Override
    public void setMaximumScale(float maximumScale) {
        maxScale = maximumScale;
    }

    public ScaleType getScaleType() {
        return scaleType;
    }

    /** MATRIX is the view's own and is not a placement: it is ignored. */
    public void setScaleType(ScaleType scaleType) {
        // The same type does nothing; a new type places the drawable again and drops the user's
        // zoom.
        if (scaleType != ScaleType.MATRIX && scaleType != this.scaleType) {
            this.scaleType = scaleType;
            update();
        }
    }

    @Override
    public void setZoomable(boolean zoomable) {
        // Drops the user's zoom whether enabling or disabling; while false, onTouch passes events
        // on.
        this.zoomable = zoomable;
        update();
    }

    public void setAllowParentInterceptOnEdge(boolean allow) {
        allowParentInterceptOnEdge = allow;
    }

    public void setZoomTransitionDuration(int ms) {
        zoomDuration = ms;
    }

    @Override
    public void setRotationTo(float rotationDegree) {
        // setRotate replaces the support matrix, dropping zoom and pan. It turns about the view's
        // top-left corner, and checkMatrixBounds then places the image again. Java's % keeps the
        // sign: 450 becomes 90 and −450 becomes −90.
        suppMatrix.setRotate(rotationDegree % 360);
        checkAndDisplayMatrix();
    }

    @Override
    public void setRotationBy(float rotationDegree) {
        // postRotate keeps the current zoom and pan and turns about the top-left corner before the
        // bounds check places the image again.
        suppMatrix.postRotate(rotationDegree % 360);
        checkAndDisplayMatrix();
    }

    /** What the view shows now, as a bitmap of the view's size. */
    @Override
    public Bitmap getVisibleRectangleBitmap() {
        // A new ARGB_8888 bitmap, four bytes per pixel, owned by the caller. Bitmap.createBitmap
        // throws if the view's width or height is 0.
        Bitmap bitmap = Bitmap.createBitmap(imageView.getWidth(), imageView.getHeight(), Bitmap.Config.ARGB_8888);
        imageView.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** null brings back the default: photo and view taps, double tap zoom. */
    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        tapDetector.setOnDoubleTapListener(listener != null ? listener : defaultDoubleTap);
    }

    /**
     * Fired from the tap detector's long press, with the image view as the argument.
     */
    public void setOnLongClickListener(View.OnLongClickListener listener) {
        longClickListener = listener;
    }

    @Override
    public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
        matrixChangeListener = listener;
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    public OnPhotoTapListener getOnPhotoTapListener() {
        return photoTapListener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        viewTapListener = listener;
    }

    public OnViewTapListener getOnViewTapListener() {
        return viewTapListener;
    }
}
