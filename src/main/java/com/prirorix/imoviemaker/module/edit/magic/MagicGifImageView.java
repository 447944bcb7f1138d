/*
 * Plays a frame-by-frame PNG sticker that the user drags over the video preview, recording where
 * it sat and which frame showed at each playback position, then replaying or exporting that track.
 * bind supplies the frame names and pen parameters and must come before the first touch. A
 * touch-down schedules frame tasks on a main-thread Handler, moves drag the view, and lifting
 * cancels those tasks and locks later gestures. While touching, recordPosition fills
 * framePositions; during playback updateForFrame shows the nearest record, and buildSegments
 * groups recorded intervals into MagicEffectData. Bitmaps go through the MagicGifManager
 * singleton's cache.
 */
package com.prirorix.imoviemaker.module.edit.magic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.prirorix.imoviemaker.application.VideoApplication;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MagicGifImageView extends ImageView {

    private float touchStartX;
    private float touchStartY;
    private boolean touching;
    /**
     * Set on lift and not cleared anywhere in this class, so after the first gesture every touch
     * gets the default ImageView handling.
     */
    private boolean released;
    /**
     * Sample mode also bypasses the drag logic and makes scheduleFrames always end with a rewind
     * task.
     */
    private boolean sample;

    /**
     * True when the playback position is at or before the first recorded key (see
     * updateBeforeFirstFrame).
     */
    private boolean beforeFirstFrame;

    /**
     * Keys are playback positions passed to recordPosition and updateForFrame. lastSelectedKey is
     * the record last shown and is used to skip repeated seeks.
     */
    private int currentKey;
    private int lastKey;
    private int lastSelectedKey;

    /**
     * Pointer travel since the last anchor that has not yet been applied to the view.
     */
    private float dragDeltaX;
    private float dragDeltaY;

    /**
     * Extra factor multiplied into the pen's own scale when segments are built.
     */
    private float scale;

    private int surfaceViewWidth;
    private int surfaceViewHeight;
    private int screenWidth;
    private int screenHeight;
    private int videoWidth;
    private int videoHeight;

    /**
     * Starts true, so updateForFrame does nothing until another class clears it.
     */
    boolean paused = true;
    boolean onceEnd;
    MagicPenParams magicPaintBean;
    private MagicGifViewBean magicPenViewBean;
    private int currentFrame;
    /**
     * Every frame task runs on the main thread through this Handler, and pendingTasks lists each
     * posted runnable so they can all be removed together.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    ArrayList<Runnable> pendingTasks = new ArrayList<>();
    /**
     * Set instead of posting a rewind when the pen speed is 2 outside sample mode.
     */
    boolean endPending;
    ArrayList<String> frameNames;

    private class FramePosition {
        private int frameIndex;
        private float positionX;
        private float positionY;
    }

    /**
     * SparseArray keeps keys ascending, so keyAt(0) is the earliest recorded position and
     * keyAt(size - 1) the latest.
     */
    private SparseArray<FramePosition> framePositions = new SparseArray<>();

    public MagicGifImageView(Context context) {
        super(context);
    }

    public MagicGifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MagicPenParams getMagicPaintBean() {
        return magicPaintBean;
    }

    public MagicGifViewBean getMagicPenViewBean() {
        return magicPenViewBean;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getSurfaceViewHeight() {
        return surfaceViewHeight;
    }

    public int getSurfaceViewWidth() {
        return surfaceViewWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(released || sample) {
            return super.onTouchEvent(event);
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                touchStartX = event.getRawX();
                touchStartY = event.getRawY();

                // Nonzero strength plays every frame through draw tasks and ends with a redraw.
                // Zero strength plays frame-end tasks and ends with a rewind or endPending.
                if(magicPaintBean.getStrength() != 0) {
                    scheduleFrameRange(0, frameNames.size() - 1);
                } else {
                    scheduleFrames(0);
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                // Deltas are measured from the last anchor. A step inside the 2 px dead zone is
                // dropped but the anchor stays, so the travel still counts later: with the anchor
                // at x=100, a move to 101.5 moves nothing, and a move to 103 shifts the view by 3
                // and re-anchors at 103.
                dragDeltaX += event.getRawX() - touchStartX;
                dragDeltaY += event.getRawY() - touchStartY;

                // ignore jitter smaller than 2px in both directions
                if(dragDeltaX > 2.0f || dragDeltaY > 2.0f || dragDeltaX < -2.0f || dragDeltaY < -2.0f) {
                    setX(getX() + dragDeltaX);
                    setY(getY() + dragDeltaY);

                    invalidate();

                    dragDeltaX = 0.0f;
                    dragDeltaY = 0.0f;

                    touchStartX = event.getRawX();
                    touchStartY = event.getRawY();
                } else {
                    dragDeltaX = 0.0f;
                    dragDeltaY = 0.0f;
                }
                return true;
            case MotionEvent.ACTION_UP:
                dragDeltaX = 0.0f;
                dragDeltaY = 0.0f;

                // Lifting stops any scheduled frames and hides the sticker unless the manager is
                // playing or the run reached its end. It then posts MagicGifUnlockTask 50 ms
                // later.
                cancelPendingTasks();
                touching = false;
                released = true;
                if(!MagicGifManager.getInstance().isPlaying() && !isOnceEnd()) {
                    setVisibility(GONE);
                }
                new Handler(Looper.getMainLooper()).postDelayed(new MagicGifUnlockTask(this), 50);

                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public void setMagicPenViewBean(MagicGifViewBean magicGifViewBean) {
        this.magicPenViewBean = magicGifViewBean;
    }

    public void setOnceEnd(boolean onceEnd) {
        this.onceEnd = onceEnd;
    }

    public void setSample(boolean sample) {
        this.sample = sample;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setSurfaceViewHeight(int surfaceViewHeight) {
        this.surfaceViewHeight = surfaceViewHeight;
    }

    public void setSurfaceViewWidth(int surfaceViewWidth) {
        this.surfaceViewWidth = surfaceViewWidth;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    /**
     * An index equal to the frame count wraps to 0, so with 12 frames index 12 shows frame 0. If
     * the bitmap can't be loaded, the image and currentFrame stay as they were.
     */
    public void showFrame(int showNumber) {

        if(showNumber == frameNames.size()){
            showNumber = 0;
        }

        Bitmap bitmap = loadBitmap(showNumber);
        if(bitmap == null) {
            return;
        }

        WeakReference<Bitmap> bmpReference = new WeakReference<>(bitmap);
        setImageBitmap(bmpReference.get());
        currentFrame = showNumber;
        // The manager is told which frame now shows, along with the names and the frame directory.
        MagicGifManager.getInstance().startPreviewTask(showNumber, frameNames, magicPenViewBean.getGifFramePath());

    }

    public void bind(MagicPenParams magicPenParams, MagicGifViewBean magicGifViewBean) {
        // getNames must return an ArrayList, or this cast throws.
        this.frameNames = (ArrayList<String>) magicPenParams.getNames();
        this.magicPaintBean = magicPenParams;
        this.magicPenViewBean = magicGifViewBean;
    }

    /**
     * Looks in the manager's cache by frame name first; otherwise it decodes <frame
     * dir>/<name>.png and caches the result. A missing file or any exception returns null and
     * caches nothing.
     */
    public Bitmap loadBitmap(int i) {
        Bitmap mGifFrameBitmap = MagicGifManager.getInstance().getCachedBitmap(frameNames.get(i));
        if(mGifFrameBitmap != null) {
            return mGifFrameBitmap;
        }
        DisplayMetrics displayMetrics = VideoApplication.getInstance().getResources().getDisplayMetrics();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        // A source density of 720 against the device dpi scales the decode by dpi/720, so a 300 px
        // wide PNG on a 480 dpi screen becomes 200 px.
        options.inDensity = 720;
        options.inScreenDensity = displayMetrics.densityDpi;
        options.inTargetDensity = displayMetrics.densityDpi;
        options.inScaled = true;

        try {
            mGifFrameBitmap= BitmapFactory.decodeFile(magicPenViewBean.getGifFramePath() + File.separator + frameNames.get(i) + ".png", options);
            if(mGifFrameBitmap != null) {
                MagicGifManager.getInstance().cacheBitmap(frameNames.get(i), mGifFrameBitmap);
                return mGifFrameBitmap;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    public boolean isOnceEnd() {
        return onceEnd;
    }

    /**
     * Records only during a touch, and only the first call for a given position counts. The stored
     * coordinates are the view's x/y within its parent, not its screen location.
     */
    public void recordPosition(int currentPosition) {
        if (!touching) {
            return;
        }
        currentKey = currentPosition;
        if(framePositions.get(currentKey) == null) {
            FramePosition framePosition = new FramePosition();
            int[] location = new int[2];
            getLocationOnScreen(location);
            framePosition.positionX = getX();
            framePosition.positionY = getY();
            framePosition.frameIndex = currentFrame;

            framePositions.put(currentKey, framePosition);
            lastKey = currentKey;
        }
    }

    public void updateForFrame(int currentPosition, boolean isSeek) {

        if(paused) {
            return;
        }

        // Outside the recorded range, or with nothing recorded, the sticker is hidden.
        if(framePositions.size() <= 0 || currentPosition < framePositions.keyAt(0) || currentPosition > framePositions.keyAt(framePositions.size() - 1)) {
            if(getVisibility() != GONE) {
                setVisibility(GONE);
            }
        } else {

            // In the nearest-key search, a minGap of -1 means unset, so the first key seeds it.
            // Later keys replace it only with a strictly smaller gap, so ties keep the earlier
            // key. Keys 0, 400, 800 and position 500 give gaps 500, 100, 300 and pick 400.
            int near = 0;
            int minGap = -1;
            for(int i = 0; i < framePositions.size(); i ++) {
                int gap = Math.abs(framePositions.keyAt(i) - currentPosition);
                if(gap < minGap) {
                    near = framePositions.keyAt(i);
                    minGap = gap;
                } else if(minGap == -1) {
                    near = framePositions.keyAt(0);
                    minGap = gap;
                }
            }

            // During a seek, landing on the same record again does not redraw it.
            if(near == lastSelectedKey && isSeek) {
                return;
            }
            lastSelectedKey = near;
            FramePosition framePosition = framePositions.get(near);

            if(framePosition != null) {
                showFrame(framePosition.frameIndex);
                setX(framePosition.positionX);
                setY(framePosition.positionY);
                // Shown again only if the manager reports the effect as visible.
                if(getVisibility() != VISIBLE && MagicGifManager.getInstance().isVisible()) {
                    setVisibility(VISIBLE);
                }
            }
        }

    }

    public void cancelPendingTasks() {
        for(Runnable task : pendingTasks) {
            handler.removeCallbacks(task);
        }
        pendingTasks.clear();
    }

    /**
     * Posts a draw task for each frame in start..end inclusive, where frame i waits the sum of the
     * durations of frames start..i-1. For example, durations 40, 60, 50 over 0..2 give delays 0,
     * 40, 100 and a redraw at 150. Without pen params, every task fires at once.
     */
    public void scheduleFrameRange(int start, int end) {
        long futureTime = 0;
        for(int i = start; i <= end; i ++) {
            MagicGifDrawFrameTask magicGifDrawFrameTask = new MagicGifDrawFrameTask(this, i);
            handler.postDelayed(magicGifDrawFrameTask, futureTime);
            pendingTasks.add(magicGifDrawFrameTask);

            if(magicPaintBean != null) {
                futureTime += magicPaintBean.getPositions().get(i);
            }

            if(i == end) {
                MagicGifRedrawTask magicGifRedrawTask = new MagicGifRedrawTask(this);
                handler.postDelayed(magicGifRedrawTask, futureTime);
                pendingTasks.add(magicGifRedrawTask);
            }
        }
    }

    /**
     * Uses the same cumulative timing from start to the last frame, with frame-end tasks. The
     * final step either sets endPending or posts a rewind at the total duration.
     */
    public void scheduleFrames(int start) {
        long futureTime = 0;
        for(int i = start; i < frameNames.size(); i ++) {
            MagicGifFrameEndTask magicGifFrameEndTask = new MagicGifFrameEndTask(this, i);
            handler.postDelayed(magicGifFrameEndTask, futureTime);
            pendingTasks.add(magicGifFrameEndTask);

            if(magicPaintBean != null) {
                futureTime += magicPaintBean.getPositions().get(i);
            }

            if(i == frameNames.size() - 1) {
                if(magicPaintBean.getSpeed() == 2 && !sample) {
                    endPending = true;
                } else {
                    MagicGifRewindTask magicGifRewindTask = new MagicGifRewindTask(this);
                    handler.postDelayed(magicGifRewindTask, futureTime);
                    pendingTasks.add(magicGifRewindTask);
                }
            }

        }
    }

    /**
     * Each pair of neighbouring records forms one interval [key i, key i+1], so n records give n-1
     * intervals and fewer than two give an empty list. The frame and position come from the
     * interval's start record, with the position scaled from surface to video size: x=270 on a 540
     * wide surface with 1080 wide video becomes 540.
     */
    public ArrayList<MagicEffectData> buildSegments() {
        ArrayList<MagicEffectData> segments = new ArrayList<>();

        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        SparseArray<ArrayList<int[]>> timesMap = new SparseArray<>();
        SparseArray<ArrayList<float[]>> pointsMap = new SparseArray<>();

        for(int i = 0; i < framePositions.size() - 1; i ++) {
            int[] times = new int[2];
            times[0] = framePositions.keyAt(i);
            times[1] = framePositions.keyAt(i + 1);

            WeakReference<Bitmap> bitmapReference = new WeakReference<>(loadBitmap(framePositions.get(times[0]).frameIndex));
            Bitmap bmp = bitmapReference.get();

            float[] points = new float[2];
            points[0] = framePositions.get(times[0]).positionX * ((float) videoWidth / (float) surfaceViewWidth);
            points[1] = framePositions.get(times[0]).positionY * ((float) videoHeight / (float) surfaceViewHeight);

            // Intervals whose frames yield the same Bitmap object share one entry, and k indexes
            // bitmaps, names, timesMap and pointsMap alike.
            int bitmapIndex = bitmaps.indexOf(bmp);
            if(bitmapIndex != -1) {
                ArrayList<int[]> times_ = timesMap.get(bitmapIndex);
                times_.add(times);
                ArrayList<float[]> points_ = pointsMap.get(bitmapIndex);
                points_.add(points);
            } else {
                bitmaps.add(bmp);
                names.add(magicPenViewBean.getGifFramePath() + File.separator + frameNames.get(framePositions.get(times[0]).frameIndex) + ".png");
                ArrayList<int[]> times_ = new ArrayList<>();
                times_.add(times);
                timesMap.put(bitmaps.size() - 1, times_);
                ArrayList<float[]> points_ = new ArrayList<>();
                points_.add(points);
                pointsMap.put(bitmaps.size() - 1, points_);
            }
        }

        for (int k = 0; k < bitmaps.size(); k ++) {
            MagicEffectData magicEffectData = new MagicEffectData();
            magicEffectData.setBitmap(bitmaps.get(k));

            ArrayList<int[]> timesList = timesMap.get(k);
            ArrayList<float[]> pointsList = pointsMap.get(k);
            long[] startTimes = new long[timesList.size()];
            long[] durations = new long[timesList.size()];
            int[] indices = new int[timesList.size()];
            int[] points = new int[timesList.size()];

            // durations receives each interval's end key, setPoints gets the x values and
            // setIndices the y values, all truncated to int.
            for(int j = 0; j < timesList.size(); j ++) {
                startTimes[j] = timesList.get(j)[0];
                durations[j] = timesList.get(j)[1];
                indices[j] = (int) pointsList.get(j)[0];
                points[j] = (int) pointsList.get(j)[1];
            }

            magicEffectData.setTimes(startTimes);
            magicEffectData.setDurations(durations);
            magicEffectData.setPoints(indices);
            magicEffectData.setIndices(points);
            magicEffectData.setScale(this.magicPaintBean.getScale() * scale);
            magicEffectData.setName(names.get(k));

            segments.add(magicEffectData);
        }

        return segments;
    }

    public boolean isBeforeFirstFrame() {
        return beforeFirstFrame;
    }

    /**
     * Expects at least one recorded position. The result is true when curPosition is at or before
     * the earliest key.
     */
    public void updateBeforeFirstFrame(int curPosition) {
        int firstPosition = framePositions.keyAt(0);
        if(firstPosition >= curPosition) {
            beforeFirstFrame = true;
        } else {
            beforeFirstFrame = false;
        }

    }

    public void setDimensions(int surfaceWidth, int surfaceHeight, int screenWidth, int screenHeight, int videoWidth, int videoHeight) {
        this.surfaceViewWidth = surfaceWidth;
        this.surfaceViewHeight = surfaceHeight;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    /**
     * Rescales stored x/y by the ratio of new to old surface size, then adopts the new size. For
     * example, x=300 on a 600 wide surface resized to 900 becomes 450.
     */
    public void rescalePositions(int surfaceWidth, int surfaceHeight) {
        for(int i = 0; i < framePositions.size(); i ++) {
            FramePosition framePosition = framePositions.get(framePositions.keyAt(i));
            framePosition.positionX = framePosition.positionX * surfaceWidth / surfaceViewWidth;
            framePosition.positionY = framePosition.positionY * surfaceHeight / surfaceViewHeight;
        }
        surfaceViewWidth = surfaceWidth;
        surfaceViewHeight = surfaceHeight;
    }
}
