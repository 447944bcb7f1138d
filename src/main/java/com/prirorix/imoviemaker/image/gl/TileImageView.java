/*
 * Shows a large image as a grid of bitmap tiles that can be panned, pinch-zoomed,
 * double-tap-zoomed, flung and rotated in 90-degree steps. Touch events pass through
 * GestureController into the inner GestureListener, which moves or rescales visibleRect, the
 * image's rectangle on screen. centerOn turns that rectangle back into an image-pixel center, and
 * updateState stores it and calls loadTiles, which keeps the tile map filled for at most two
 * sample levels around the current scale. Each onDraw hands viewRect and visibleRect to
 * TileRenderer and also steps FlingScroller, feeding zoom or fling steps back through zoomToScale
 * or scrollBy. Nothing draws or reacts to touch until ready is true.
 */
package com.prirorix.imoviemaker.image.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LongSparseArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.prirorix.imoviemaker.application.VideoApplication;

public class TileImageView extends View implements View.OnTouchListener {
    /**
     * Called from onSingleTapConfirmed2 with the tap position, before that method's ready check,
     * and skipped while a double tap is in progress.
     */
    private OnViewTapListener viewTapListener;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!isReady()) return;
        canvas.save();
        // The canvas is rotated around the view center, the same pivot every setRotate call in
        // this class uses, so the unrotated visibleRect lands where rotatedRect says it is.
        if (rotation != 0) {
            int cX = getWidth() / 2;
            int cY = getHeight() / 2;
            canvas.translate(cX, cY);
            canvas.rotate(rotation, 0, 0);
            canvas.translate(-cX, -cY);
        }
        // Clipping to visibleRect keeps tiles from drawing outside the image's current rectangle
        // in the rotated canvas.
        canvas.clipRect(visibleRect);
        int level = sampleLevel;
        int count = levelCount;
        if (count != 0 && level != count && !animating && !fitPending) {
            int size = tileSize;
            float f = scale;
            final Rect tmp = tileRect;
            tileRenderer.draw(canvas, viewRect, visibleRect);
        } else if (tileRenderer != null) {
            tileRenderer.draw(canvas, viewRect, visibleRect);
        }
        canvas.restore();
        // Each frame advances the scroller by one step. The next frame usually comes from the
        // redraw that loadTiles posts after zoomToScale or scrollBy, so the animation keeps
        // running until the scroller reports it is finished.
        if (!flingScroller.isFinished()) {
            FlingScroller.ScrollPosition position = flingScroller.computeScrollOffset();
            if (position != null) {
                // 3: zoom animation, 2: fling scroll
                if (flingScroller.getMode() == 3) {
                    // When the animated scale already equals the current one, zoomToScale would
                    // change nothing, so only a redraw is posted to reach the next step.
                    if (scale != position.x) {
                        zoomToScale(position.x, position.focusX, position.focusY);
                    } else {
                        postRedraw();
                    }
                } else if (flingScroller.getMode() == 2) {
                    scrollBy(position.x, position.y);
                }
            } else {
                // A null step ends the animation: animating is cleared and one more redraw is
                // posted.
                if (animating) {
                    animating = false;
                    postRedraw();
                }
            }

        } else {
            // Mode 0 marks the scroller idle, which lets onFling act again after a zoom animation.
            flingScroller.setMode(0);
            if (animating) {
                animating = false;
                postRedraw();
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Before the view is ready, a layout with a non-zero size only prepares the renderer and
        // returns.
        if (changed) {
            if (!isReady()) {
                if (getWidth() != 0 && getHeight() != 0) {
                    tileRenderer.prepare();
                }
                return;
            }
            // -1 means no center has been chosen yet, so the first ready layout centers on the
            // middle of the view.
            if (centerX == -1) {
                centerX = getWidth() / 2;
                centerY = getHeight() / 2;
            }
        }
        // Runs on every layout, changed or not, so tile coverage follows size changes.
        loadTiles(centerX, centerY, scale, rotation);
    }

    private boolean isReady() {
        return ready;
    }

    private void loadTiles(int centerX, int centerY, float scale, int rotation) {
        float levelScale;
        int w = getWidth();
        int h = getHeight();
        // sampleLevel grows as scale shrinks and is clamped to 0..levelCount. The value levelCount
        // selects the else branch below.
        int sampleLevel = DisplayUtils.log2Floor(1f / scale);
        this.sampleLevel = DisplayUtils.clamp(sampleLevel, 0, levelCount);
        int startLevel;
        if (this.sampleLevel != levelCount) {
            final Rect rect = tileRect;
            // tileRect gets the view-sized window at the real scale, and panX/panY are the screen
            // position of its top-left corner.
            calcTileBounds(rect, centerX, centerY, this.sampleLevel, scale, rotation);
            panX = Math.round((w / 2f) + (rect.left - centerX) * scale);
            panY = Math.round((h / 2f) + (rect.top - centerY) * scale);
            startLevel = this.sampleLevel;
            levelScale = scale * (1 << startLevel);
            // If the level's own scale is still above 0.75, the next finer level is used. Example:
            // scale 0.4 with sampleLevel 1 gives 0.4 × 2 = 0.8, so startLevel becomes 0.
            if (levelScale > 0.75f) {
                --startLevel;
            }
        } else {
            startLevel = this.sampleLevel - 2;
            panX = Math.round((w / 2f) - centerX * scale);
            panY = Math.round((h / 2f) - centerY * scale);
        }

        // At most two adjacent levels are kept, matching the two tileRegions. Example: levelCount
        // 5 and startLevel 3 give from 3, to 5; startLevel -1 gives from 0, to 2.
        int from = Math.max(0, Math.min(startLevel, levelCount - 2));
        int to = Math.min(from + 2, levelCount);
        final Rect[] bounds = tileRegions;
        for (int i = from; i < to; ++i) {
            calcTileBounds(bounds[i - from], centerX, centerY, i, rotation);
        }

        // For angles that are not multiples of 90, the bounds are computed but the tile set is
        // left unchanged and no redraw is posted.
        if (rotation % 90 != 0) {
            return;
        }

        // Locks the same monitor as obtainTile and recycleTile while tiles leave the map. After
        // removeAt, i steps back so the entry shifted into slot i is not skipped.
        synchronized (this) {
            pendingTiles.clear();
            removedTiles.clear();
            int count = tiles.size();
            for (int i = 0; i < count; ++i) {
                Tile tile = tiles.valueAt(i);
                int level = tile.level;
                // A tile is dropped when its level is outside from..to or its top-left corner lies
                // outside that level's bounds.
                if (level < from || level >= to || !bounds[level - from].contains(tile.x, tile.y)) {
                    tiles.removeAt(i);
                    --i;
                    --count;
                    recycleTile(tile);
                }
            }
        }

        // Tile corners start at range.left/top, which calcTileBounds aligned to a multiple of the
        // level's tile span, so every call walks the same grid. Example: tileSize 256 at level 1
        // steps by 512 image pixels.
        for (int i = from; i < to; ++i) {
            final int size = tileSize << i;
            final Rect range = bounds[i - from];
            final int yEnd = range.bottom;
            for (int y = range.top; y < yEnd; y += size) {
                final int xEnd = range.right;
                for (int x = range.left; x < xEnd; x += size) {
                    ensureTile(x, y, i);
                }
            }
        }

        postRedraw();
    }

    private void ensureTile(int x, int y, int level) {
        final long tileKey = tileKey(x, y, level);
        Tile tile = tiles.get(tileKey);
        if (tile != null) {
            // An existing tile in state 2 is put back to state 1, the state a new or reused tile
            // starts in. Other states are left alone.
            if (tile.state == 2) {
                tile.state = 1;
            }
        } else {
            tile = obtainTile(x, y, level);
            tiles.put(tileKey, tile);
        }
    }

    private synchronized Tile obtainTile(int x, int y, int level) {
        // Pooled tiles are used first, and reuse() releases any bitmap the tile still holds.
        Tile result = recyclePool.pop();
        if (result != null) {
            result.state = 1;
            result.reuse(x, y, level);
        } else {
            result = new Tile(x, y, level);
        }
        return result;
    }

    synchronized void recycleTile(Tile tile) {
        // a tile still in use by the decoder is only marked; it is released later
        if (tile.state == 4) {
            tile.state = 32;
            return;
        }
        tile.state = 64;
        if (tile.bitmap != null) {
            // The bitmap goes to BitmapCache and the field is nulled. As long as nothing assigns
            // it again, a later Tile.recycle() on this pooled tile does not recycle the bitmap the
            // cache now holds.
            BitmapCache.getInstance().put(tile.bitmap);
            tile.bitmap = null;
        }
        recyclePool.push(tile);
    }

    private void calcTileBounds(Rect bounds, int centerX, int centerY, int level, float scale, int rotation) {
        // size of the view's bounding box once rotated back by the image rotation
        double radians = Math.toRadians(-rotation);
        double w = getWidth();
        double h = getHeight();
        double cos = Math.cos(radians);
        double sin = Math.sin(radians);
        double widthCos = cos * w;
        double heightSin = sin * h;
        // This max equals |w·cos| + |h·sin|. At 0 degrees it is the view width, and at 90 degrees
        // it is about the view height.
        int width = (int) Math.ceil(Math.max(Math.abs(widthCos - heightSin), Math.abs(widthCos + heightSin)));
        double widthSin = sin * w;
        double heightCos = cos * h;
        int height = (int) Math.ceil(Math.max(Math.abs(widthSin + heightCos), Math.abs(widthSin - heightCos)));
        float halfScale = 2f * scale;
        // The window is width/scale by height/scale image pixels, centered on (centerX, centerY).
        // Left and top are then rounded down to the level's tile span and clamped to the image.
        // Example: view 1080×1920, scale 0.5, center (2000, 1500), level 1 with tileSize 256 give
        // x = 920, r = 3080 and left 512; y = -420 gives top 0 and bottom 3420 before clamping to
        // imageHeight.
        int x = (int) Math.floor(centerX - width / halfScale);
        int y = (int) Math.floor(centerY - height / halfScale);
        int r = (int) Math.ceil(x + width / scale);
        int b = (int) Math.ceil(y + height / scale);
        int len = tileSize << level;
        bounds.set(Math.max(0, x / len * len), Math.max(0, len * (y / len)),
                Math.min(imageWidth, r), Math.min(imageHeight, b));
    }

    private void calcTileBounds(Rect bounds, int centerX, int centerY, int level, int rotation) {
        // Each level is covered at 1/2^(level+1): level 0 uses 0.5 and level 2 uses 0.125, so a
        // view 1000 pixels wide covers 2000 and 8000 image pixels.
        float levelScale = 1f / (1 << (level + 1));
        calcTileBounds(bounds, centerX, centerY, level, levelScale, rotation);
    }

    private void postRedraw() {
        // Coalesces requests: while message 1 is still queued on the handler, further calls add
        // nothing.
        if (!handler.hasMessages(1)) {
            handler.sendEmptyMessage(1);
        }
    }

    public void setDecodeListener(OnDecodeListener listener) {
        decodeListener = listener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        viewTapListener = listener;
    }

    public interface OnDecodeListener {
        public void onDecodeComplete(View v, boolean success);
    }

    public interface OnViewTapListener {
        public void onViewTap(View v, float x, float y);
    }

    TileRenderer tileRenderer;
    OnDecodeListener decodeListener;
    // 2: no horizontal room to scroll, 0: at left edge, 1: at right edge, -1: free
    private int edgeState = 2;
    /**
     * -1 until onLayout first centers it. After that it is the image pixel shown at the middle of
     * the view, written through updateState.
     */
    protected int centerX = -1;
    protected int centerY = -1;
    private int rotation;
    /**
     * The current zoom, 0 until updateState stores one. It is compared against minScale for fit,
     * edge and snap-back decisions.
     */
    private float scale = 0;
    /**
     * The fit scale. imageRect is the on-screen rectangle at this scale, and zooms rescale
     * imageRect by targetScale / minScale.
     */
    private float minScale;
    /**
     * Scratch matrix for rotations, point mapping and scaling, reset before each use.
     */
    private Matrix matrix;
    private Matrix rotateMatrix;
    private int imageWidth;
    private int imageHeight;
    private int panX, panY;
    /**
     * Number of sample levels; sampleLevel is clamped to 0..levelCount.
     */
    protected int levelCount;
    /**
     * The scale that zoomToScale, scaleAround and zoomAt move toward. It is passed to centerOn so
     * that updateState stores it.
     */
    private float targetScale;
    private GestureListener gestureListener;
    private GestureController gestureController;
    private Rect viewRect = new Rect();
    private RectF imageRect = new RectF();
    /**
     * The image's on-screen rectangle in unrotated view coordinates. Gestures move or rescale it,
     * and centerOn derives the tile center from it.
     */
    private RectF visibleRect = new RectF();
    /**
     * visibleRect rotated about the view center, which is where the image actually appears; the
     * edge checks use it.
     */
    private RectF rotatedRect = new RectF();
    private RectF boundsRect = new RectF();
    private boolean ready;
    private final Rect tmpRect = new Rect();
    private final RectF tmpRectF = new RectF();
    private int sampleLevel = 0;
    private Paint paint;

    private final Rect tileRect = new Rect();
    /**
     * Tile bounds for the at most two levels that loadTiles keeps, indexed by level - from.
     */
    private final Rect[] tileRegions = {new Rect(), new Rect()};
    private final TileQueue recyclePool = new TileQueue();
    private final TileQueue removedTiles = new TileQueue();
    private final TileQueue pendingTiles = new TileQueue();
    /**
     * Live tiles keyed by tileKey. ensureTile adds entries, and loadTiles removes them under the
     * view's lock.
     */
    private final LongSparseArray<Tile> tiles = new LongSparseArray<Tile>();
    /**
     * Shared by all instances and set by init only while it is still 0: 512 on large screens,
     * otherwise 256.
     */
    public static int tileSize;
    private final int flingMax = 20000;
    /**
     * Flings start from the middle of the 0..flingMax range, which leaves 10000 units of travel
     * each way.
     */
    private final int flingCenter = flingMax / 2;
    private FlingScroller flingScroller;
    /**
     * Set by zoomToScale and cleared by onDraw once the scroller stops or yields no step.
     */
    private boolean animating = false;
    /**
     * Starts true and is cleared by the first double tap or pinch scale step.
     */
    private boolean fitPending = true;
    private boolean flag = false;

    public TileImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setWillNotDraw(false);
        setDrawingCacheEnabled(true);
        paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        setBackgroundColor(Color.TRANSPARENT);
        matrix = new Matrix();
        rotateMatrix = new Matrix();
        if (tileSize == 0) {
            if (DisplayUtils.isLargeScreen(VideoApplication.getContext())) {
                tileSize = 512;
            } else {
                tileSize = 256;
            }
        }
        // The view is its own touch listener, so onTouch sees each event before gestureController
        // does.
        setOnTouchListener(this);
        gestureListener = new GestureListener();
        gestureController = new GestureController(getContext(), gestureListener);
        flingScroller = new FlingScroller(getContext());
        tileRenderer = new TileRenderer();
    }


    public boolean updateState(int centerX, int centerY, float scale, int rotation) {
        // Only a real change stores the new values and reloads tiles; the return value says
        // whether that happened.
        if (this.centerX != centerX || this.centerY != centerY || this.scale != scale || this.rotation != rotation) {
            this.centerX = centerX;
            this.centerY = centerY;
            this.scale = scale;
            this.rotation = rotation;
            loadTiles(centerX, centerY, scale, rotation);
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false before the view is ready leaves the events unconsumed.
        if (!isReady()) return false;
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                ViewParent parent = v.getParent();
                // The parent is asked not to intercept at the start of every gesture. onScroll2
                // hands control back when a drag runs into an edge.
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting a finger while the image is smaller than the fit scale animates back to
                // minScale around the view center. onDraw reads the animated scale in mode 3.
                if (scale < minScale) {
                    flingScroller.stop();
                    flingScroller.startScroll(getWidth() / 2, getHeight() / 2, scale, minScale);
                    postRedraw();
                }
                break;
        }
        gestureController.onTouchEvent(event);
        return true;
    }

    /**
     * Gesture callbacks from GestureController. The scaling and doubleTapped flags keep pans,
     * pinches and taps from overlapping within one gesture.
     */
    private class GestureListener implements GestureController.GestureCallback {
        private float deltaX = 0;
        private float deltaY = 0;
        private boolean scaling = false;
        private boolean doubleTapped = false;

        @Override
        public boolean onScroll2(float dx, float dy, float totalX, float totalY) {
            if (!isReady()) return false;
            // Pans are ignored while a pinch is running.
            if (scaling) return true;
            flingScroller.stop();
            // startX/startY keep the unclamped deltas for shouldInterceptEdge.
            float startX = deltaX = -dx;
            float startY = deltaY = -dy;
            if (rotation != 0) {
                matrix.reset();
                matrix.setRotate(rotation, getWidth() / 2, getHeight() / 2);
                matrix.mapRect(rotatedRect, visibleRect);
            } else {
                rotatedRect.set(visibleRect);
            }
            // An axis whose content fits in the view cannot move. For width this also sets
            // edgeState 2; otherwise edgeState is -1, then 0 or 1 when the left or right edge is
            // already reached.
            if (rotatedRect.width() <= getWidth()) {
                deltaX = 0;
                edgeState = 2;
            } else {
                edgeState = -1;
            }
            if (rotatedRect.height() <= getHeight()) {
                deltaY = 0;
            }
            if (rotatedRect.left >= 0 && edgeState == -1) {
                edgeState = 0;
            }
            if (rotatedRect.right <= getWidth() && edgeState == -1) {
                edgeState = 1;
            }
            // mostly horizontal drag at an edge: let the parent take over
            if (Math.abs(dy) * 2 < Math.abs(dx) && shouldInterceptEdge(startX, startY)) {
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
            if (deltaX == 0 && deltaY == 0) return true;
            // Deltas are shortened so no gap opens between an image edge and the view edge.
            // Example: left at -30 with deltaX 50 gives deltaX 30, which leaves left exactly at 0.
            if (rotatedRect.height() > getHeight()) {
                if (rotatedRect.top + deltaY > 0) {
                    deltaY = -rotatedRect.top;
                } else if (rotatedRect.bottom + deltaY < getHeight()) {
                    deltaY = getHeight() - rotatedRect.bottom;
                }
            }
            if (rotatedRect.width() > getWidth()) {
                if (rotatedRect.left + deltaX > 0) {
                    deltaX = -rotatedRect.left;
                } else if (rotatedRect.right + deltaX < getWidth()) {
                    deltaX = getWidth() - rotatedRect.right;
                }
            }
            // The clamped screen-space delta is turned into the unrotated frame of visibleRect; at
            // 90 degrees (dx, dy) becomes (dy, -dx).
            if (rotation == 90) {
                float t = deltaX;
                deltaX = deltaY;
                deltaY = -t;
            } else if (rotation == 180) {
                deltaX = -deltaX;
                deltaY = -deltaY;
            } else if (rotation == 270) {
                float t = deltaX;
                deltaX = -deltaY;
                deltaY = t;
            }
            visibleRect.offset(deltaX, deltaY);
            if (rotation != 0) {
                matrix.reset();
                matrix.setRotate(rotation, getWidth() / 2, getHeight() / 2);
                matrix.mapRect(rotatedRect, visibleRect);
                // centerOn converts the new on-screen center into an image pixel and stores it
                // through updateState, which reloads tiles.
                centerOn(rotatedRect.centerX(), rotatedRect.centerY(), getWidth(), getHeight(), scale);
            } else {
                centerOn(visibleRect.centerX(), visibleRect.centerY(), getWidth(), getHeight(), scale);
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (!isReady()) return false;
            // Flings are ignored while a zoom animation (mode 3) runs.
            if (flingScroller.getMode() == 3) return true;
            flingScroller.stop();
            // Velocities are rounded to ints, and the posted redraw starts onDraw stepping the
            // fling.
            flingScroller.fling(flingCenter, flingCenter, Math.round(velocityX),
                    Math.round(velocityY), 0, flingMax, 0, flingMax);
            postRedraw();
            return true;
        }

        @Override
        public boolean onSingleTapUp2(float x, float y) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed2(float x, float y) {
            // A tap confirmed after a double tap is swallowed. Otherwise the listener is told even
            // before the view is ready.
            if (doubleTapped) return false;
            if (viewTapListener != null) {
                viewTapListener.onViewTap(TileImageView.this, x, y);
            }

            if (!isReady()) return false;
            flingScroller.stop();
            return true;
        }

        @Override
        public boolean onDoubleTap2(float x, float y) {
            if (!isReady()) return false;
            if (fitPending) {
                fitPending = false;
            }
            flingScroller.stop();
            zoomAt(x, y);

            // blocks scaling and tap confirmation until the gesture ends
            doubleTapped = true;

            return true;
        }

        @Override
        public void onDown2(float x, float y) {
            if (!isReady()) return;
            deltaX = 0;
            deltaY = 0;
            scaling = false;
        }

        @Override
        public void onUp() {
            if (!isReady()) return;
            deltaX = 0;
            deltaY = 0;
            scaling = false;
            // doubleTapped lasts until the fingers lift, so a pinch or a confirmed tap cannot
            // start inside a double-tap gesture.
            doubleTapped = false;
        }

        @Override
        public boolean onScaleBegin2(float focusX, float focusY) {
            if (!isReady()) return false;
            if (doubleTapped) {
                return false;
            } else {
                flingScroller.stop();
                scaling = true;
                return true;
            }
        }

        @Override
        public boolean onScale2(float focusX, float focusY, float scale) {
            if (!isReady()) return false;
            // A NaN or infinite factor is rejected before it reaches scaleAround, where it would
            // be multiplied into targetScale.
            if (Float.isNaN(scale) || Float.isInfinite(scale)) return false;
            if (fitPending) {
                fitPending = false;
            }
            scaleAround(focusX, focusY, scale);
            return true;
        }

        @Override
        public void onScaleEnd2() {
            if (!isReady()) return;
            deltaX = 0;
            deltaY = 0;
            scaling = false;
        }
    }

    private void scrollBy(float distanceX, float distanceY) {
        // Applies one fling step with the same rules as onScroll2: an axis that fits does not
        // move, and the step is clamped at the image edges.
        if (rotation != 0) {
            matrix.reset();
            matrix.setRotate(rotation, getWidth() / 2, getHeight() / 2);
            matrix.mapRect(rotatedRect, visibleRect);
        } else {
            rotatedRect.set(visibleRect);
        }
        if (rotatedRect.width() <= getWidth()) {
            distanceX = 0;
        }
        if (rotatedRect.height() <= getHeight()) {
            distanceY = 0;
        }
        if (distanceX != 0 || distanceY != 0) {
            boolean isVTouch = false;
            boolean isHTouch = false;
            if (rotatedRect.height() > getHeight()) {
                if (rotatedRect.top + distanceY > 0) {
                    isVTouch = true;
                    distanceY = -rotatedRect.top;
                } else if (rotatedRect.bottom + distanceY < getHeight()) {
                    isVTouch = true;
                    distanceY = getHeight() - rotatedRect.bottom;
                }
            }
            if (rotatedRect.width() > getWidth()) {
                if (rotatedRect.left + distanceX > 0) {
                    isHTouch = true;
                    distanceX = -rotatedRect.left;
                } else if (rotatedRect.right + distanceX < getWidth()) {
                    isHTouch = true;
                    distanceX = getWidth() - rotatedRect.right;
                }
            }
            if (rotation == 90) {
                float t = distanceX;
                distanceX = distanceY;
                distanceY = -t;
            } else if (rotation == 180) {
                distanceX = -distanceX;
                distanceY = -distanceY;
            } else if (rotation == 270) {
                float t = distanceX;
                distanceX = -distanceY;
                distanceY = t;
            }
            visibleRect.offset(distanceX, distanceY);
            if (rotation != 0) {
                matrix.reset();
                matrix.setRotate(rotation, getWidth() / 2, getHeight() / 2);
                matrix.mapRect(rotatedRect, visibleRect);
                centerOn(rotatedRect.centerX(), rotatedRect.centerY(), getWidth(), getHeight(), scale);
            } else {
                centerOn(visibleRect.centerX(), visibleRect.centerY(), getWidth(), getHeight(), scale);
            }
            // The fling stops only when both axes hit an edge in the same step. With one axis
            // blocked, it keeps moving along the other.
            if (isHTouch && isVTouch) {
                flingScroller.stop();
            }
        } else {
            // With nothing to move, the fling is stopped and a redraw posted, so onDraw sees a
            // finished scroller and resets its mode.
            flingScroller.stop();
            postRedraw();
        }
    }

    private void zoomToScale(float scale, float vX, float vY) {
        animating = true;
        targetScale = scale;
        // Scales are relative to imageRect, the fit layout. With minScale 0.25 and scale 1.0 the
        // factor is 4, applied about (vX, vY), and the rect is then clamped to the view.
        float fromScale = targetScale / minScale;
        visibleRect.set(imageRect);
        matrix.reset();
        matrix.setScale(fromScale, fromScale, vX, vY);
        matrix.mapRect(visibleRect);
        clampToBounds();
        // calculate center
        if (rotation != 0) {
            matrix.reset();
            matrix.setRotate(rotation, getWidth() / 2, getHeight() / 2);
            matrix.mapRect(rotatedRect, visibleRect);
            centerOn(rotatedRect.centerX(), rotatedRect.centerY(), getWidth(), getHeight(), targetScale);
        } else {
            centerOn(visibleRect.centerX(), visibleRect.centerY(), getWidth(), getHeight(), targetScale);
        }
    }

    private void centerOn(float centerX, float centerY, int viewWidth, int viewHeight, float scale) {
        int imageWidth = this.imageWidth;
        int imageHeight = this.imageHeight;
        // At 90 or 270 degrees the screen sees the image with width and height swapped.
        if (isSideways(rotation)) {
            imageWidth = this.imageHeight;
            imageHeight = this.imageWidth;
        }
        float centerI = imageWidth / 2f;
        float centerJ = imageHeight / 2f;
        // Gives the image pixel at the view center, rounded by adding 0.5 before truncation (for
        // non-negative values). Example: image 4000 wide, view 1000 wide, scale 0.25 and rect
        // center x 400 give 2000 + (500 − 400)/0.25 + 0.5 = 2400.5, which truncates to 2400.
        float offI = centerI + (viewWidth / 2f - centerX) / scale + 0.5f;
        float offJ = centerJ + (viewHeight / 2f - centerY) / scale + 0.5f;
        int centerX2 = (int) offI;
        int centerY2 = (int) offJ;
        int right = imageWidth - centerX2;
        int bottom = imageHeight - centerY2;
        // The rotated-frame point is mapped back to unrotated image coordinates. Any rotation
        // other than 0, 90, 180 or 270 throws with the angle as message.
        switch (rotation) {
            case 0:
                centerX = centerX2;
                centerY = centerY2;
                break;
            case 90:
                centerX = centerY2;
                centerY = right;
                break;
            case 180:
                centerX = right;
                centerY = bottom;
                break;
            case 270:
                centerX = bottom;
                centerY = centerX2;
                break;
            default:
                throw new RuntimeException(String.valueOf(rotation));
        }
        // The float parameters now hold the image center and are truncated for updateState.
        updateState((int) centerX, (int) centerY, scale, rotation);
    }

    private boolean shouldInterceptEdge(float dx, float dy) {
        // True at the fit scale, when the content fits horizontally, at the left edge with a delta
        // of at least 1, or at the right edge with a delta of at most -1.
        return scale == minScale || edgeState == 2 || ((edgeState == 0 || scale == minScale) && dx >= 1)
                || ((edgeState == 1 || scale == minScale) && dx <= -1);
    }

    private void zoomAt(float centerX, float centerY) {
        // Compares scale with minScale to four decimals: 0.25003 and 0.25 both give 2500, so the
        // image counts as fitted.
        if ((int) ((scale * 100000) / 10) == (int) ((minScale * 100000) / 10) ) {
            // From fit, a double tap zooms to 1.0 when the fit scale is 0.25 or less, and
            // otherwise to four times the fit. Example: minScale 0.5 gives 2.0, and minScale 0.2
            // gives 1.0.
            if (1 / scale >= 4) {
                targetScale = 1.0f;
            } else {
                targetScale = scale * 4;
            }
            boolean invert = flag;
            isSideways(rotation);
            float[] points = new float[2];
            matrix.reset();
            // The tap is rotated back by -rotation into visibleRect's frame. A tap outside the
            // image zooms around the image's center instead.
            matrix.setRotate(-rotation, getWidth() / 2, getHeight() / 2);
            matrix.mapPoints(points, new float[]{centerX, centerY});
            if (visibleRect.contains(points[0], points[1])) {
                flingScroller.startScroll(points[0], points[1], scale, targetScale);
            } else {
                flingScroller.startScroll(visibleRect.centerX(), visibleRect.centerY(), scale, targetScale);
            }
            postRedraw();


        } else {
            // When already zoomed in, a double tap animates back to minScale.
            float[] points = new float[2];
            matrix.reset();
            matrix.setRotate(-rotation, getWidth() / 2, getHeight() / 2);
            matrix.mapPoints(points, new float[]{centerX, centerY});
            if (visibleRect.contains(points[0], points[1])) {
                flingScroller.startScroll(points[0], points[1], scale, minScale);
            } else {
                flingScroller.startScroll(visibleRect.centerX(), visibleRect.centerY(), scale, minScale);
            }
            postRedraw();
        }
    }

    private void clampToBounds() {
        float dx, dy;
        // Works per axis: content larger than the view is pulled so no edge leaves a gap, and
        // smaller content is centered. Example: height 800 in a 2000-high view with top 100 gives
        // dy = 600 − 100 = 500.
        if (visibleRect.height() > getHeight()) {
            dy = 0;
            if (visibleRect.top > 0) {
                dy = -visibleRect.top;
            } else if (visibleRect.bottom < getHeight()) {
                dy = getHeight() - visibleRect.bottom;
            }
        } else {
            boundsRect.set(0, 0, getWidth(), getHeight());
            dy = boundsRect.top + (boundsRect.height() - visibleRect.height()) / 2 - visibleRect.top;
        }
        if (visibleRect.width() > getWidth()) {
            dx = 0;
            if (visibleRect.left > 0) {
                dx = -visibleRect.left;
            } else if (visibleRect.right < getWidth()) {
                dx = getWidth() - visibleRect.right;
            }
        } else {
            boundsRect.set(0, 0, getWidth(), getHeight());
            dx = boundsRect.left + (boundsRect.width() - visibleRect.width()) / 2 - visibleRect.left;
        }
        visibleRect.offset(dx, dy);
    }

    private boolean isSideways(int rotation) {
        return rotation == 90 || rotation == 270;
    }

    private void scaleAround(float focusX, float focusY, float scale) {
        // The pinch factor is incremental: it multiplies the current scale.
        targetScale = this.scale * scale;
        // Between one eighth of the fit scale and the fit scale, the image is rescaled from
        // imageRect about the view center so it stays centered. Below minScale × 0.125 nothing
        // changes. Example: minScale 0.4 allows shrinking to 0.05.
        if (targetScale <= minScale && targetScale >= minScale * 0.125f) {
            visibleRect.set(imageRect);
            float fromScale = targetScale / minScale;
            matrix.reset();
            matrix.setScale(fromScale, fromScale, getWidth() / 2, getHeight() / 2);
            matrix.mapRect(visibleRect);
            centerOn(getWidth() / 2, getHeight() / 2, getWidth(), getHeight(), targetScale);
        } else if (targetScale > minScale) {
            boolean invert = flag;
            isSideways(rotation);
            float[] points = new float[2];
            matrix.reset();
            matrix.setRotate(-rotation, getWidth() / 2, getHeight() / 2);
            matrix.mapPoints(points, new float[]{focusX, focusY});
            matrix.reset();
            if (visibleRect.contains(points[0], points[1])) {
                matrix.setScale(scale, scale, points[0], points[1]);
                matrix.mapRect(visibleRect);
                clampToBounds();
            } else {
                matrix.setScale(scale, scale, visibleRect.centerX(), visibleRect.centerY());
                matrix.mapRect(visibleRect);
                clampToBounds();
            }
            if (rotation != 0) {
                matrix.reset();
                matrix.setRotate(rotation, getWidth() / 2, getHeight() / 2);
                matrix.mapRect(rotatedRect, visibleRect);
                centerOn(rotatedRect.centerX(), rotatedRect.centerY(), getWidth(), getHeight(), targetScale);
            } else {
                centerOn(visibleRect.centerX(), visibleRect.centerY(), getWidth(), getHeight(), targetScale);
            }
        }
    }

    // packs tile position and level into one key
    private static long tileKey(int x, int y, int level) {
        // x lands in the top 32 bits, y in the next 16 and level in the low 16. Keys stay distinct
        // only while y and level are non-negative and below 65536. Example: (512, 256, 1) gives
        // 512·2^32 + 256·2^16 + 1.
        return (((long) x << 16) | y) << 16 | level;
    }

    /**
     * Holds a tile's image-pixel corner, level and bitmap. state is volatile, so a change made on
     * one thread is seen by others; recycleTile uses 4 and 32 for a tile still in use by the
     * decoder.
     */
    public class Tile implements TileSource {
        public int x;
        public int y;
        public int level;
        public Bitmap bitmap;
        public Tile next;
        public volatile int state = 1;

        public Tile(int x, int y, int level) {
            this.x = x;
            this.y = y;
            this.level = level;
        }

        /**
         * Retargets a pooled tile and drops any bitmap it still holds.
         */
        public void reuse(int x, int y, int level) {
            this.x = x;
            this.y = y;
            this.level = level;
            recycle();
        }

        public void recycle() {
            // Calls Bitmap.recycle() only on a present, not yet recycled bitmap; the field is
            // nulled either way.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            bitmap = null;
        }
    }

    /**
     * Receives the messages postRedraw sends. It is built on the main looper, so they are handled
     * on the UI thread.
     */
    Handler handler = new TileHandler(this, Looper.getMainLooper());

    private TileRenderer.Listener listener = new TileViewListener(this);
}
