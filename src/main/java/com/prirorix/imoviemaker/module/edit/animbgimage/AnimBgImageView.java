/*
 * Plays a frame animation in an ImageView by posting one FrameTask per frame on a main-looper
 * Handler, each with a growing delay, and then an EndTask that starts the sequence again, so the
 * loop runs until the pending tasks are removed. Frames come from FrameCache, either loaded for a
 * path or reused from its static cache. A Timer-driven IntroTimerTask swaps the intro images for
 * item images once the intro has played. seekToTime computes time windows for each frame, and
 * showFrameAt uses them to pick the frame for a playback position. A stack of frame indices lets
 * callers record the frame on screen and restore it later.
 */
package com.prirorix.imoviemaker.module.edit.animbgimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.module.edit.text.view.LoadingOverlay;

import java.util.ArrayList;
import java.util.Timer;

public class AnimBgImageView extends android.support.v7.widget.AppCompatImageView {
    /**
     * Shared with IntroTimerTask, which replaces it and clears introducing from its timer thread
     * while holding this view's lock.
     */
    AnimFrameSet frames;
    boolean introducing;
    private String animPath;
    /**
     * Used as a stack: recordCurrentIndex pushes onto it and restorePreviousFrame pops from it.
     */
    private ArrayList<Integer> frameIndexes = new ArrayList<>();
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Every FrameTask and EndTask currently posted to the handler. Each one removes itself when it
     * runs, so this list holds what must be cancelled to stop playback, and it is what isRunning
     * checks.
     */
    ArrayList<Runnable> pendingTasks = new ArrayList<>();
    /**
     * When true, releaseFrames leaves the frame set and its bitmaps in place.
     */
    private boolean keepBitmaps = false;
    private Context context;

    public AnimBgImageView(Context context) {
        super(context);
        this.context = context;
    }

    public AnimBgImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setIndexs(ArrayList<Integer> indexs) {
        frameIndexes = indexs;
    }

    public void recordCurrentIndex() {
        frameIndexes.add(getCurIndex());
    }

    public synchronized boolean loadFrames(AnimFrameSet frames, String animPath, boolean showFirstFrame,
                                           boolean keepBitmaps) {
        // Set before the release below, so that release already follows this call's choice.
        this.keepBitmaps = keepBitmaps;
        setImageDrawable(null);
        // Old frames are released only when switching to a different path; loading the same path
        // again keeps them.
        if (this.animPath != null && !this.animPath.equals(animPath)) {
            releaseFrames();
        }
        this.frames = frames;
        this.animPath = animPath;

        if (this.frames == null) {
            return false;
        }

        if (this.frames == null) {
            setVisibility(View.GONE);
            releaseFrames();
        } else {
            applyScaleAndBackground();

            if (showFirstFrame) {
                scheduleFrames(0);
            }
        }
        return true;
    }

    public void cancelPending() {
        // Cancelling happens only while frames are loaded and the LoadingOverlay is enabled;
        // otherwise the posted tasks keep running.
        if (frames == null || !LoadingOverlay.getInstance(VideoApplication.getContext()).isEnabled()) {
            return;
        }
        for (Runnable task : pendingTasks) {
            handler.removeCallbacks(task);
        }

        pendingTasks.clear();
    }

    public void showFrameAt(int position) {
        if (frames == null) {
            return;
        }

        cancelPending();
        // Scans each frame's windows, filled in by seekToTime, for one that strictly contains the
        // position; when nothing matches, frame 0 is shown. Example: windows 100..300 and 700..900
        // match position 800 but not position 700.
        int foundIndex = 0;
        boolean found = false;
        for (int i = 0; i < frames.getFrames().size(); i++) {
            for (int j = 0; j < frames.getFrames().get(i).getTimeStarts().length; j++) {
                if (position > frames.getFrames().get(i).getTimeStarts()[j] &&
                        position < frames.getFrames().get(i).getTimeEnds()[j]) {
                    foundIndex = i;
                    found = true;
                    break;
                }
            }
            if (found) {
                break;
            }
        }

        setImageDrawable(frames.getFrames().get(foundIndex).getDrawable());
    }

    public void seekToTime(long position) {
        long totalDuration = frames.getTotalDuration();
        ArrayList<AnimBgImage> frameList = frames.getFrames();

        if (position > totalDuration) {
            // Whole cycles elapsed. With durations 100, 200 and 300 (total 600) and position 1450,
            // shiftCount is 2. Any position up to one total length gives 0.
            int shiftCount = (int) (position / totalDuration);
            frames.setShiftCount(shiftCount);
        } else {
            frames.setShiftCount(0);
        }

        long curTime = 0;
        int shiftCount = frames.getShiftCount();

        // Walks the frame list shiftCount+1 times with a running clock and stops at the frame that
        // contains the position. In the example, pass 2 sets frame 0 to 1200..1300, then stops at
        // frame 1 (start 1300), clips its end to 1450 and makes it the start index. Frame 2 keeps
        // 900..1200 from pass 1.
        for (int i = 0; i <= shiftCount; i++) {
            for (AnimBgImage bitmap : frameList) {
                bitmap.setStartTime(curTime);

                if (bitmap.getDuration() + curTime > position) {
                    bitmap.setEndTime(position);
                    frames.setStartIndex(frameList.indexOf(bitmap));
                    break;
                } else {
                    bitmap.setEndTime(bitmap.getDuration() + curTime);
                    curTime += bitmap.getDuration();
                }
            }
        }

        // Moves each frame's last times back by whole cycles to build its windows, oldest first.
        // Frames after the start index have not played yet in the current cycle, so they get
        // shiftCount windows; the other frames get shiftCount+1.
        for (int i = 0; i < frameList.size(); i++) {
            if (i > frames.getStartIndex()) {
                long[] starts = new long[shiftCount];
                long[] ends = new long[shiftCount];

                // In the example, frame 2 gets starts 300 and 900 and ends 600 and 1200.
                for (int j = starts.length - 1; j >= 0; j--) {
                    starts[starts.length - 1 - j] = frameList.get(i).getStartTime() - frames
                            .getTotalDuration() * j;
                    ends[ends.length - 1 - j] = frameList.get(i).getEndTime() - frames
                            .getTotalDuration() * j;
                }

                frameList.get(i).setTimeStarts(starts);
                frameList.get(i).setTimeEnds(ends);
            } else if (i < frames.getStartIndex()) {
                long[] starts = new long[shiftCount + 1];
                long[] ends = new long[shiftCount + 1];
                // In the example, frame 0 gets the windows 0..100, 600..700 and 1200..1300.
                for (int j = starts.length - 1; j >= 0; j--) {
                    starts[starts.length - 1 - j] = frameList.get(i).getStartTime() - frames
                            .getTotalDuration() * j;
                    ends[ends.length - 1 - j] = frameList.get(i).getEndTime() - frames
                            .getTotalDuration() * j;
                }

                frameList.get(i).setTimeStarts(starts);
                frameList.get(i).setTimeEnds(ends);
            } else {
                long[] starts = new long[shiftCount + 1];
                long[] ends = new long[shiftCount + 1];
                for (int j = starts.length - 1; j >= 0; j--) {
                    starts[starts.length - 1 - j] = frameList.get(i).getStartTime() - frames
                            .getTotalDuration() * j;

                    // The newest window ends at the clipped seek position. Each earlier window
                    // ends one duration after the previous frame's end, and the last frame acts as
                    // the previous frame for frame 0. In the example, frame 1 gets 100..300,
                    // 700..900 and 1300..1450.
                    if (j == 0) {
                        ends[ends.length - 1 - j] = frameList.get(i).getEndTime();
                    } else {
                        int previous = i - 1;
                        if (previous == -1) {
                            ends[ends.length - 1 - j] = frameList.get(frameList.size() - 1)
                                    .getEndTime() + frameList.get(i).getDuration() - frames
                                    .getTotalDuration() * j;
                        } else {
                            ends[ends.length - 1 - j] = frameList.get(previous).getEndTime()
                                    + frameList.get(i).getDuration() - frames.getTotalDuration() *
                                    j;
                        }
                    }
                }

                frameList.get(i).setTimeStarts(starts);
                frameList.get(i).setTimeEnds(ends);
            }
        }
    }

    public void restartFromCurrentFrame() {
        if (frames == null || !LoadingOverlay.getInstance(VideoApplication.getContext()).isEnabled()) {
            return;
        }

        // Finds the frame on screen by drawable identity. If none matches, index equals the frame
        // count and scheduleFrames posts nothing.
        int index = 0;

        for (final AnimBgImage holder : frames.getFrames()) {
            if (holder.getDrawable() == getDrawable()) break;
            index++;
        }

        scheduleFrames(index);
        recordCurrentIndex();
    }

    public void replay(boolean withAnimation) {
        if (frames == null || !LoadingOverlay.getInstance(VideoApplication.getContext()).isEnabled()) {
            return;
        }

        // If animation is requested but nothing is pending, playback is not running and there is
        // nothing to replay.
        if (pendingTasks.size() == 0 && withAnimation) {
            return;
        }

        for (Runnable task : pendingTasks) {
            handler.removeCallbacks(task);
        }

        // If the intro has not finished, the intro images are replaced with item images here
        // rather than waiting for IntroTimerTask.
        if (introducing) {
            cancelPending();
            setImageDrawable(null);
            frames = FrameCache.reloadFrames();
            introducing = false;
        }

        scheduleFrames(0);
    }

    public synchronized boolean loadAnimation(final String animPath, boolean reuseAnim, boolean introduce,
                                              int progress, boolean showFirstFrame) {

        // Reuse takes the cached set without loading anything and computes its seek windows for
        // progress on a separate thread.
        if (reuseAnim) {
            frames = FrameCache.getCachedFrames();
            if (frames == null) return false;
            new Thread(new FrameStarter(this, progress), "calculateFrameTime " +
                    "Thread").start();
        } else {
            setImageDrawable(null);
            if (this.animPath != null && !this.animPath.equals(animPath)) {
                releaseFrames();
            }

            // Decodes on the calling thread, or returns the cached set when the path matches the
            // cached one.
            frames = FrameCache.loadFrameSet(animPath, introduce, false, null);
            this.animPath = animPath;

            if (frames == null) {
                return false;
            }
        }

        if (frames == null) {
            setVisibility(View.GONE);
            releaseFrames();
        } else {
            applyScaleAndBackground();

            if (showFirstFrame) {
                scheduleFrames(0);
            }
        }

        // Schedules the intro swap after the intro durations added together; for example, intro
        // frames of 100 and 200 ms are swapped after 300 ms.
        if (introduce) {
            introducing = true;
            new Timer().schedule(new IntroTimerTask(this), getIntroduceDuration());
        }

        return true;
    }

    /**
     * Read scaleType and backgroundBitmap from frames, apply to this view.
     */
    private void applyScaleAndBackground() {
        setImageDrawable(null);
        setImageBitmap(null);
        setVisibility(View.VISIBLE);

        // Apply scale type from config
        String scaleType = frames.getScaleType();
        // Any value other than the three named ones falls back to FIT_XY.
        switch (scaleType) {
            case "fit_xy":
                setScaleType(ImageView.ScaleType.FIT_XY);
                break;
            case "fit_start":
                setScaleType(ImageView.ScaleType.FIT_START);
                break;
            case "fit_end":
                setScaleType(ImageView.ScaleType.FIT_END);
                break;
            default:
                setScaleType(ImageView.ScaleType.FIT_XY);
                break;
        }

        // Apply background bitmap as a BitmapDrawable so it renders under the frame content
        if (frames.getBackgroundBitmap() != null && !frames.getBackgroundBitmap().isRecycled()) {
            setBackground(new BitmapDrawable(context.getResources(), frames.getBackgroundBitmap()));
        } else {
            setBackground(null);
        }
    }

    public void toggleVisibility() {
        if (frames != null) {
            // Does nothing when no frames are loaded; INVISIBLE keeps the view's layout space.
            if (getVisibility() == View.VISIBLE) {
                setVisibility(View.INVISIBLE);
            } else {
                setVisibility(View.VISIBLE);
            }
        }
    }

    public boolean isRunning() {
        // EndTask posts the next cycle before removing itself, so this list does not empty between
        // cycles of a running loop.
        return getVisibility() == View.VISIBLE && (pendingTasks.size() != 0);
    }

    public synchronized void releaseFrames() {
        if (frames == null) {
            return;
        }

        // Hides the view and removes every posted task before any bitmap is recycled.
        setVisibility(View.GONE);

        for (Runnable runnable : pendingTasks) {
            handler.removeCallbacks(runnable);
        }

        pendingTasks.clear();

        // With keepBitmaps, the frames and their bitmaps stay. Otherwise every frame bitmap and
        // the background are recycled and the set is dropped.
        if (frames != null && !keepBitmaps) {
            for (AnimBgImage holder : frames.getFrames()) {
                if (holder.getDrawable() != null) {
                    if (holder.getBitmap2() != null && !holder.getBitmap2().isRecycled()) {
                        holder.getBitmap2().recycle();
                    }
                }
            }

            frames.getFrames().clear();

            if (frames.getBackgroundBitmap() != null) {
                frames.getBackgroundBitmap().recycle();
            }

            frames = null;
        }
        // These steps run in both cases. recycleCache also recycles the bitmaps of FrameCache's
        // cached set and empties that cache.
        animPath = null;
        frameIndexes.clear();
        FrameCache.recycleCache();
        System.gc();
    }

    public void restorePreviousFrame() {
        // Pops the last recorded index. An index equal to the frame count, recorded when no frame
        // matched, is popped without changing the image; a negative index is left on the stack.
        int lastIndex = frameIndexes.size() - 1;
        if (lastIndex < 0) return;

        int index = frameIndexes.get(lastIndex);

        if (index >= 0) {
            if (index < frames.getFrames().size()) {
                setImageDrawable(frames.getFrames().get(index).getDrawable());
            }
            frameIndexes.remove(frameIndexes.size() - 1);
        }
    }

    public int getCurIndex() {
        if (frames == null) {
            return 0;
        }

        // Matches by drawable identity. Returns the frame count when the view shows none of the
        // frames, and 0 when no set is loaded.
        for (int i = 0; i < frames.getFrames().size(); i++) {
            if (frames.getFrames().get(i).getDrawable() == getDrawable()) {
                return i;
            }
        }

        return frames.getFrames().size();
    }

    public String getAnimPath() {
        // Returns an empty string in place of the path while the view is not visible.
        if (getVisibility() == View.VISIBLE) {
            return animPath;
        } else {
            return "";
        }
    }

    public AnimFrameSet getFinalFrames() {
        return frames;
    }

    public Bitmap getBgBitmap() {
        return frames.getBackgroundBitmap();
    }

    public Bitmap getCurBitmap() {
        BitmapDrawable drawable = (BitmapDrawable) getDrawable();

        if (drawable == null) {
            return null;
        } else {
            // Returns a mutable ARGB_8888 copy, so the caller can change or recycle it without
            // touching the frame's own bitmap.
            return drawable.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
        }
    }

    public ArrayList<Integer> getIndexs() {
        if (getVisibility() == View.VISIBLE) {
            return frameIndexes;
        } else {
            return null;
        }
    }

    public long getIntroduceDuration() {
        long duration = 0;

        // Adds up the durations of the leading intro frames, in milliseconds.
        for (int i = 0; i < frames.getIntroduceCount(); i++) {
            duration += frames.getFrames().get(i).getDuration();
        }

        return duration;
    }

    final void scheduleFrames(int startIndex) {
        if (frames == null) {
            return;
        }

        // Each frame is posted at the sum of the durations before it. Starting at index 0 with
        // durations 100, 200 and 300, the frames fire at 0, 100 and 300 ms, and the EndTask fires
        // at 600 ms to restart the cycle.
        long lastDelay = 0;
        ArrayList<AnimBgImage> frameList = frames.getFrames();
        for (int i = startIndex; i < frameList.size(); i++) {
            FrameTask frameTask = new FrameTask(this, frameList.get(i));
            handler.postDelayed(frameTask, lastDelay);
            pendingTasks.add(frameTask);
            lastDelay += frameList.get(i).getDuration();

            // The EndTask is posted only when the loop reaches the last frame, so a startIndex at
            // or past the end posts nothing at all.
            if (i == frameList.size() - 1) {
                EndTask endTask = new EndTask(this);
                handler.postDelayed(endTask, lastDelay);
                pendingTasks.add(endTask);
            }
        }
    }
}
