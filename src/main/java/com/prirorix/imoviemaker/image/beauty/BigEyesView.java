/*
 * Shows an image that can be zoomed and panned through a PhotoViewAttacher, and lets one finger
 * pick a point on it. While that finger is down, onDraw draws a shaded crosshair circle under it.
 * It also draws a square inset in a top corner that repeats the bitmap area around the finger, and
 * the inset jumps to the other corner when the finger reaches it. On lift the screen point is
 * mapped into bitmap pixels and handed as an EyeCircle to applyBigEyes. The overlay and the touch
 * handling stay off until initEyeLayout has run, and MatrixChangeAdapter keeps cropRect, the
 * on-screen image rectangle, current after each zoom or pan.
 */
package com.prirorix.imoviemaker.image.beauty;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.widget.photoview.PhotoViewAttacher;
import com.prirorix.imoviemaker.widget.photoview.PhotoViewImplementation;
import com.prirorix.imoviemaker.utils.DensityUtils;
import com.prirorix.imoviemaker.utils.ViewRectUtils;

import java.util.ArrayList;

public class BigEyesView extends ImageView implements PhotoViewImplementation {

    /**
     * Scratch rectangle reused by onDraw, first for the view center and then for the sampled
     * square, so drawing allocates nothing.
     */
    private RectF circleRect;
    /**
     * Inset square in view-local coordinates, eyeSize on a side and set in by borderWidth from the
     * top-left or top-right corner as leftSide says.
     */
    RectF eyeRect;
    /**
     * Aspect-fitted image area in window coordinates from computeImageRect; it is only used to cap
     * eyeSize at init.
     */
    private RectF imageRect;
    /**
     * Intrinsic drawable size at the origin; its width over cropRect's width converts screen
     * lengths into bitmap pixels.
     */
    private RectF bitmapRect;
    /**
     * Displayed image bounds on screen, as last reported by the attacher through
     * MatrixChangeAdapter; touch points and crosshairs are clamped and clipped to it.
     */
    RectF cropRect;
    /**
     * View bounds in window coordinates given to initEyeLayout; drawing uses only their size and
     * center.
     */
    RectF viewRect;

    private Rect srcRect;

    private float touchX;
    private float touchY;

    int borderWidth = DensityUtils.dip2px(VideoApplication.getInstance(), 2.0F);

    private ArrayList<EyeCircle> circles;

    private Paint ringPaint;
    private Paint shadePaint;
    private Paint crossPaint;
    private Paint bitmapPaint;
    private Paint eyeBorderPaint;
    private int crossThickness;

    private boolean initialized = false;
    boolean leftSide = true;

    /**
     * Crosshair radius in screen pixels, set by setProgress between the two radius bounds, which
     * both hold pixel values from dip2px.
     */
    private float radius = MAX_RADIUS_DP;
    private boolean drawCenterCircle = false;
    private boolean drawCurrentCircle = false;

    /**
     * 1 while a single finger is placing a point, 0 after a multi-finger gesture or a lift, so
     * that later single-finger moves pan instead.
     */
    private int touchState;
    static final float MAX_EYE_SIZE = DensityUtils.dip2px(VideoApplication.getInstance(), 120.0F);
    /**
     * Inset side length: the smallest of MAX_EYE_SIZE and the image's on-screen width and height.
     */
    float eyeSize;

    private Bitmap currentBitmap, originalBitmap;

    private final PhotoViewAttacher photoView;

    private OperationListener operationListener;
    private StatusListener statusListener;

    private static final int MAX_RADIUS_DP = DensityUtils.dip2px(VideoApplication.getInstance(), 27.0F);
    private static final int MIN_RADIUS_DP = DensityUtils.dip2px(VideoApplication.getInstance(), 12.0F);

    public BigEyesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BigEyesView(Context context, AttributeSet attrs,
                       int defStyle) {
        super(context, attrs, defStyle);
        // Calls ImageView's setter directly because the override forwards to photoView, which is
        // not yet assigned; MATRIX makes the ImageView draw with the matrix the attacher sets.
        super.setScaleType(ScaleType.MATRIX);
        photoView = new PhotoViewAttacher(this);
        // matrixListener already exists here because field initializers run before the constructor
        // body.
        setOnMatrixChangeListener(matrixListener);
        setWillNotDraw(false);
        initPaints();
    }

    private void initPaints() {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setMaximumScale(8.0f);
        setMediumScale(1.0f);
        circles = new ArrayList<>();
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStrokeWidth(DensityUtils.dip2px(VideoApplication.getInstance(), 2.0F));

        shadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadePaint.setStyle(Paint.Style.FILL);
        shadePaint.setColor(Color.parseColor("#33000000"));

        crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        crossPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        crossPaint.setColor(Color.WHITE);
        crossPaint.setStrokeCap(Paint.Cap.ROUND);
        crossPaint.setStrokeJoin(Paint.Join.ROUND);

        bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

        eyeBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        eyeBorderPaint.setStyle(Paint.Style.STROKE);
        eyeBorderPaint.setColor(Color.WHITE);
        eyeBorderPaint.setStrokeWidth(2 * borderWidth);

        crossThickness = DensityUtils.dip2px(VideoApplication.getInstance(), 2.0F);

        eyeRect = new RectF();
        srcRect = new Rect();
        circleRect = new RectF();
    }

    /**
     * Converts the screen radius into bitmap pixels: with a 2000 px wide bitmap shown 500 px wide,
     * the factor is 4, so 20 px becomes 80.
     */
    private float getCurRadius() {
        float scale = bitmapRect.width() / cropRect.width();
        return radius * scale;
    }

    public float getBaseScale() {
        return photoView.getBaseScale();
    }

    public PhotoViewImplementation getIPhotoViewImplementation(){
        return photoView;
    }

    public float getMinimumScale() {
        return photoView.getMinimumScale();
    }

    public float getMaximumScale() {
        return photoView.getMaximumScale();
    }

    public RectF getDisplayRect() {
        return photoView.getDisplayRect();
    }

    public float getScale() {
        return photoView.getScale();
    }

    public Matrix getDisplayMatrix() {
        return photoView.getDisplayMatrix();
    }

    @Override
    public ScaleType getScaleType() {
        return photoView.getScaleType();
    }

    public PhotoViewAttacher.OnPhotoTapListener getOnPhotoTapListener() {
        return photoView.getOnPhotoTapListener();
    }

    public PhotoViewAttacher.OnViewTapListener getOnViewTapListener() {
        return photoView.getOnViewTapListener();
    }

    @Override
    protected void onDetachedFromWindow() {
        photoView.cleanup();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only the image itself is drawn until initEyeLayout has run and a live bitmap is set.
        if (!initialized || currentBitmap == null || currentBitmap.isRecycled()) {
            return;
        }

        int save = canvas.save();
        // Clamps the finger into cropRect, so the crosshair and the sampled area stay on the image
        // even when the finger strays past it.
        float cx = Math.max(cropRect.left, touchX);
        cx = Math.min(cropRect.right, cx);
        float cy = Math.max(cropRect.top, touchY);
        cy = Math.min(cropRect.bottom, cy);
        // Crosshairs are clipped to the visible image; this clip is dropped before the inset is
        // drawn, so the inset can sit outside the image.
        canvas.clipRect(cropRect);
        if (drawCenterCircle) {
            // Moves viewRect into local coordinates to get the view's center.
            circleRect.set(viewRect);
            circleRect.offset(-viewRect.left, -viewRect.top);
            drawCrosshair(canvas, circleRect.centerX(), circleRect.centerY());
        }

        if (drawCurrentCircle) {
            drawCrosshair(canvas, cx, cy);
        }
        canvas.restoreToCount(save);

        if (!drawCurrentCircle) {
            return;
        }

        save = canvas.save();
        // When the clamped point enters the inset, the inset moves to the opposite top corner so
        // it never sits under the finger.
        if (eyeRect.contains(cx, cy)) {
            if (leftSide) {
                leftSide = false;
                eyeRect.set(viewRect.width() - eyeSize, 0, viewRect.width(), eyeSize);
                eyeRect.offset(-borderWidth, borderWidth);
            } else {
                leftSide = true;
                eyeRect.set(0, 0, eyeSize, eyeSize);
                eyeRect.offset(borderWidth, borderWidth);
            }
        }
        // The clip also covers the border stroke around the inset.
        canvas.clipRect(eyeRect.left - borderWidth, eyeRect.top - borderWidth,
                eyeRect.right + borderWidth, eyeRect.bottom + borderWidth);

        float dx = 0, dy = 0;
        float half = eyeSize / 2;
        // Samples an eyeSize square centered on the finger, then shifts it back inside cropRect.
        circleRect.set(cx - half, cy - half, cx + half, cy + half);
        if (circleRect.left < cropRect.left) {
            dx = cropRect.left - circleRect.left;
        } else if (circleRect.right > cropRect.right) {
            dx = cropRect.right - circleRect.right;
        }
        if (circleRect.top < cropRect.top) {
            dy = cropRect.top - circleRect.top;
        } else if (circleRect.bottom > cropRect.bottom) {
            dy = cropRect.bottom - circleRect.bottom;
        }
        circleRect.offset(dx, dy);

        // The inset crosshair is moved off-center by the opposite shift so it still marks the
        // finger: with cropRect.left 0, finger x 20 and half 60, the square starts at -40, dx is
        // 40, and the crosshair lands 40 px left of the inset center.
        float exCx = eyeRect.centerX() - dx;
        float exCy = eyeRect.centerY() - dy;
        // adjust bitmap
        float scale = cropRect.width() / bitmapRect.width();
        // Makes the square relative to the image's top-left corner, then divides by screen pixels
        // per bitmap pixel; at 0.25 a 120 px square covers 480 bitmap pixels, drawn back at inset
        // size.
        circleRect.offset(-cropRect.left, -cropRect.top);
        srcRect.set((int) (circleRect.left / scale),
                (int) (circleRect.top / scale),
                (int) (circleRect.right / scale),
                (int) (circleRect.bottom / scale));
        canvas.drawBitmap(currentBitmap, srcRect, eyeRect, bitmapPaint);
        drawCrosshair(canvas, exCx, exCy);

        canvas.drawRect(eyeRect.left - borderWidth, eyeRect.top - borderWidth,
                eyeRect.right + borderWidth, eyeRect.bottom + borderWidth, eyeBorderPaint);

        canvas.restoreToCount(save);

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (initialized || currentBitmap == null || currentBitmap.isRecycled()) {
            return;
        }
        // Initializes once, from the view's window rectangle, after a usable bitmap exists.
        initEyeLayout(ViewRectUtils.getViewRectInWindow(this));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!initialized) {
            return super.onTouchEvent(event);
        }
        // A second finger cancels placement and hands the gesture to the attacher for pinch zoom.
        if (event.getPointerCount() != 1) {
            setDrawCurrentCircle(false);
            photoView.onTouch(this, event);
            touchState = 0;
        } else {
            EyeCircle circle;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchState = 1; // which means we start draw circle
                    touchX = event.getX();
                    touchY = event.getY();
                    setDrawCurrentCircle(true);
                    // The down is still forwarded so the attacher sees the gesture begin;
                    // returning true keeps the following events coming here.
                    photoView.onTouch(this, event);
                    return true;
                case MotionEvent.ACTION_MOVE:
                    touchX = event.getX();
                    touchY = event.getY();
                    // While placing, a move only redraws; otherwise it pans the image.
                    if (touchState == 1) {
                        invalidate();
                    } else {
                        photoView.onTouch(this, event);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    setDrawCurrentCircle(false);
                    if (touchState == 1) {
                        touchX = event.getX();
                        touchY = event.getY();
                        // Maps the lift point into bitmap pixels: with cropRect.left 50, scale 4
                        // and touchX 300, x is 1000.
                        float scale = bitmapRect.width() / cropRect.width();
                        int x = (int) ((touchX - cropRect.left) * scale);
                        int y = (int) ((touchY - cropRect.top) * scale);
                        circle = new EyeCircle();
                        circle.centerX = x;
                        circle.centerY = y;
                        circle.radius = getCurRadius();
                        circle.radiusSquared = circle.radius * circle.radius;
                        applyBigEyes(currentBitmap, circle);
                    } else {
                        photoView.onTouch(this, event);
                    }
                    touchState = 0;
                    break;
                // Cancel and other actions reset the state and go to the attacher.
                default:
                    touchState = 0;
                    setDrawCurrentCircle(false);
                    photoView.onTouch(this, event);
            }
        }
        return super.onTouchEvent(event);
    }

    private void applyBigEyes(Bitmap current, EyeCircle circle) {
    }

    private PhotoViewAttacher.OnMatrixChangedListener matrixListener = new MatrixChangeAdapter(this);

    @Override
    public void setScaleType(ScaleType scaleType) {
        // photoView is null if ImageView's constructor calls this before the field is assigned.
        if (photoView != null) {
            photoView.setScaleType(scaleType);
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (null != photoView) {
            photoView.update();
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (null != photoView) {
            photoView.update();
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        setBitmap(bitmap, false);
    }

    public void setBitmap(Bitmap bitmap, boolean recordEffects) {
        super.setImageBitmap(bitmap);
        // Layout is kept only when the same bitmap, or one of equal size, replaces a current one;
        // a null on either side or a size change clears initialized so the next layout recomputes
        // the rectangles.
        if (currentBitmap == null || bitmap == null
                || (currentBitmap != bitmap && (currentBitmap.getWidth() != bitmap.getWidth() || currentBitmap.getHeight() != bitmap.getHeight()))) {
            initialized = false;
        }
        currentBitmap = bitmap;
        // setImageBitmap passes false, so only setBitmap callers can make the attacher refresh for
        // the new image.
        if (recordEffects && photoView != null) {
            photoView.update();
        }
    }

    @Deprecated
    public float getMinScale() {
        return getMinimumScale();
    }

    @Deprecated
    public float getMaxScale() {
        return getMaximumScale();
    }

    @Deprecated
    public float getMidScale() {
        return getMediumScale();
    }

    public float getMediumScale() {
        return photoView.getMediumScale();
    }

    @Deprecated
    public void setMinScale(float minScale) {
        setMinimumScale(minScale);
    }

    public void setMinimumScale(float minimumScale) {
        photoView.setMinimumScale(minimumScale);
    }

    @Deprecated
    public void setMaxScale(float maxScale) {
        setMaximumScale(maxScale);
    }

    public void setMaximumScale(float maximumScale) {
        photoView.setMaximumScale(maximumScale);
    }

    public void setMediumScale(float mediumScale) {
        photoView.setMediumScale(mediumScale);
    }

    @Deprecated
    public void setMidScale(float midScale) {
        setMediumScale(midScale);
    }

    public void setScale(float scale) {
        photoView.setScale(scale);
    }

    public void setZoomable(boolean zoomable) {
        photoView.setZoomable(zoomable);
    }

    public void setAllowParentInterceptOnEdge(boolean allow) {
        photoView.setAllowParentInterceptOnEdge(allow);
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener onDoubleTapListener) {
        photoView.setOnDoubleTapListener(onDoubleTapListener);
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
        photoView.setOnLongClickListener(listener);
    }

    public void setOnMatrixChangeListener(PhotoViewAttacher.OnMatrixChangedListener listener) {
        photoView.setOnMatrixChangeListener(listener);
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        photoView.setOnPhotoTapListener(listener);
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        photoView.setOnViewTapListener(listener);
    }

    public void setRotationTo(float rotationDegree) {
        photoView.setRotationTo(rotationDegree);
    }

    public void setRotationBy(float rotationDegree) {
        photoView.setRotationBy(rotationDegree);
    }

    public void setPhotoViewRotation(float rotationDegree) {
        photoView.setRotationTo(rotationDegree);
    }

    public void setZoomTransitionDuration(int ms) {
        photoView.setZoomTransitionDuration(ms);
    }

    public Bitmap getDstBitmap() {
        if (currentBitmap != null) {
            if (currentBitmap.isRecycled()) {
            } else {
                return currentBitmap;
            }
        }
        return currentBitmap;
    }

    public Bitmap getVisibleRectangleBitmap() {
        return photoView.getVisibleRectangleBitmap();
    }

    /**
     * Falls back to the bitmap from setOriginalBitmap when no current one is set.
     */
    public Bitmap getCurBitmap() {
        return currentBitmap != null ? currentBitmap : originalBitmap;
    }

    public void setOriginalBitmap(Bitmap originalBitmap) {
        this.originalBitmap = originalBitmap;
    }

    /**
     * 染眼对外接口
     * @param progress 染眼大小进度，范围 0-100
     */
    public void setProgress(int progress) {
        // Maps 0–100 linearly between the bounds, and the float cast stops the division from
        // truncating; at 50 the radius is 12 dp plus half of the 15 dp span, which is 19.5 dp in
        // pixels.
        radius = (float) progress / 100 * (MAX_RADIUS_DP - MIN_RADIUS_DP) + MIN_RADIUS_DP;
        invalidate();
    }

    public void setDrawCenterCircle(boolean drawCenterCircle) {
        this.drawCenterCircle = drawCenterCircle;
        invalidate();
    }

    /**
     * Reports the change to statusListener before redrawing.
     */
    public void setDrawCurrentCircle(boolean drawCurrentCircle) {
        this.drawCurrentCircle = drawCurrentCircle;
        if (statusListener != null) {
            statusListener.onDrawStateChanged(drawCurrentCircle);
        }
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public void setStatusListener(StatusListener operationListener) {
        this.statusListener = operationListener;
    }

    public void initEyeLayout(RectF viewRect) {
        // Runs once per bitmap size; setBitmap clears initialized to allow a rerun.
        if (initialized) {
            return;
        }
        this.viewRect = viewRect;
        computeImageRect(viewRect);
        // Reads the drawable, so an image must be set before this call.
        bitmapRect = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        // MatrixChangeAdapter later recomputes this size from cropRect.
        eyeSize = Math.min(imageRect.width(), MAX_EYE_SIZE);
        eyeSize = Math.min(imageRect.height(), eyeSize);
        eyeRect.set(0, 0, eyeSize, eyeSize);
        eyeRect.offset(borderWidth, borderWidth);
        leftSide = true;
        initialized = true;
    }

    private void drawCrosshair(Canvas canvas, float cx, float cy) {
        canvas.drawCircle(cx, cy, radius, shadePaint);
        canvas.drawCircle(cx, cy, radius, ringPaint);
        // Each cross arm reaches a third of the radius from the center: radius 60 gives arms from
        // -20 to +20.
        float chw = radius * 2 / 3f / 2;
        canvas.drawRect(cx - chw, cy - crossThickness / 2,
                cx + chw, cy + crossThickness / 2, crossPaint);
        canvas.drawRect(cx - crossThickness / 2, cy - chw,
                cx + crossThickness / 2, cy + chw, crossPaint);
    }

    /**
     * Fits the bitmap into viewRect keeping its aspect ratio and centers it: a 2000x1000 bitmap in
     * a 1000x1000 view gives a 1000x500 area starting 250 below viewRect.top.
     */
    private void computeImageRect(RectF viewRect) {
        imageRect = new RectF();
        float bmpW = currentBitmap.getWidth();
        float bmpH = currentBitmap.getHeight();
        float viewW = viewRect.width();
        float viewH = viewRect.height();
        float drawW, drawH;
        // Images wider than the view fill its width; others fill its height.
        if (bmpW / bmpH > viewW / viewH) {
            drawW = viewW;
            drawH = viewW / bmpW * bmpH;
        } else {
            drawH = viewH;
            drawW = viewH / bmpH * bmpW;
        }
        imageRect.left = viewRect.left + (viewW - drawW) / 2;
        imageRect.top = viewRect.top + (viewH - drawH) / 2;
        imageRect.right = imageRect.left + drawW;
        imageRect.bottom = imageRect.top + drawH;
    }
}
