/*
 * Keeps two lists of glitch bars, saved and pending, and draws both scaled to its width. addGlitch
 * opens a zero-length bar, extendLastGlitch grows its end while the glitch is held, and
 * mergeDisplayGlitches then folds it into the previous bar when they match and overlap.
 * restoreGlitches moves pending bars into saved ones, while resetGlitches and removeLastGlitch act
 * on pending bars only.
 */
package com.prirorix.imoviemaker.module.edit.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.prirorix.imoviemaker.module.edit.glitch.data.GlitchType;

import java.util.ArrayList;
import java.util.List;

/**
 * Timeline strip of the glitch editor: one coloured bar per recorded glitch, from the playback
 * time it was pressed to the time it was released. Bars added since the last confirm are pending
 * and can be undone one by one; a discard drops them all.
 */
public class GlitchSeekView extends View {

    public interface OnGlitchRemovedListener {
        void onGlitchRemoved(int curPos, String name, String id);
    }

    private static class GlitchItem {
        GlitchType type;
        int startTime;
        int endTime;
    }

    /**
     * Only pendingItems is ever edited or undone; savedItems only grows, through restoreGlitches.
     */
    private final List<GlitchItem> savedItems = new ArrayList<>();
    private final List<GlitchItem> pendingItems = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int rangeStart;
    /**
     * Used only as a fallback length, taken as seconds, when no video duration is set.
     */
    private int rangeEnd;
    // playback times are in milliseconds, the duration arrives in seconds
    private int videoDurationMs;
    /**
     * True from addGlitch until the next merge, confirm or discard.
     */
    private boolean justAdded;

    public GlitchSeekView(Context context) {
        super(context);
    }

    public GlitchSeekView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRange(int start, int end) {
        rangeStart = start;
        rangeEnd = end;
        invalidate();
    }

    public void setVideoDuration(int durationSec) {
        // E.g. 12 s becomes 12000 ms; 0 makes onDraw fall back to the range.
        videoDurationMs = durationSec * 1000;
        invalidate();
    }

    public void addGlitch(int time, GlitchType type) {
        GlitchItem item = new GlitchItem();
        item.type = type;
        item.startTime = time;
        // The bar starts with zero length; onDraw still shows it 1 px wide.
        item.endTime = time;
        pendingItems.add(item);
        justAdded = true;
        invalidate();
    }

    public void extendLastGlitch(int time) {
        if (pendingItems.isEmpty()) {
            return;
        }
        GlitchItem last = pendingItems.get(pendingItems.size() - 1);
        // The bar only grows forward: an earlier time, e.g. after a seek back, leaves it as is.
        if (time > last.endTime) {
            last.endTime = time;
            invalidate();
        }
    }

    public boolean isJustAdded() {
        return justAdded;
    }

    /**
     * Joins the last bar with the one before it when they have the same glitch and touch.
     */
    public void mergeDisplayGlitches() {
        justAdded = false;
        int size = pendingItems.size();
        if (size >= 2) {
            GlitchItem last = pendingItems.get(size - 1);
            GlitchItem previous = pendingItems.get(size - 2);
            // Overlap test: e.g. previous 1000 to 3000 and last 2500 to 4000 of the same type
            // become one bar 1000 to 4000, while a last bar starting at 3001 stays separate. Only
            // the newest pair is checked.
            if (previous.type == last.type && last.startTime <= previous.endTime && last.endTime >= previous.startTime) {
                previous.startTime = Math.min(previous.startTime, last.startTime);
                previous.endTime = Math.max(previous.endTime, last.endTime);
                pendingItems.remove(size - 1);
            }
        }
        invalidate();
    }

    public boolean hasPendingGlitches() {
        return !pendingItems.isEmpty();
    }

    public void removeLastGlitch(OnGlitchRemovedListener listener) {
        if (pendingItems.isEmpty()) {
            return;
        }
        // Undo takes the newest pending bar; saved bars are never removed here.
        GlitchItem removed = pendingItems.remove(pendingItems.size() - 1);
        invalidate();
        if (listener != null) {
            // The listener gets the bar's start time, its type's localized name and the type id as
            // text.
            listener.onGlitchRemoved(removed.startTime, getContext().getString(removed.type.getNameRes()), String.valueOf(removed.type.getId()));
        }
    }

    /**
     * Confirm: the pending bars become part of the saved timeline.
     */
    public void restoreGlitches() {
        savedItems.addAll(pendingItems);
        pendingItems.clear();
        justAdded = false;
        invalidate();
    }

    /**
     * Discard: the pending bars are dropped, the saved timeline stays.
     */
    public void resetGlitches() {
        pendingItems.clear();
        justAdded = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Length in ms: the video duration, else the range in seconds times 1000, e.g. a range of
        // 2 to 8 gives 6000.
        int duration = videoDurationMs > 0 ? videoDurationMs : (rangeEnd - rangeStart) * 1000;
        if (duration <= 0) {
            return;
        }
        // Pixels per ms, e.g. a 600 px view over 6000 ms gives 0.1, so a bar from 1000 to 2500
        // spans 100 to 250 px.
        float scale = (float) getWidth() / duration;
        // Saved bars come first in the list, so pending ones are painted over them.
        List<GlitchItem> all = new ArrayList<>(savedItems);
        all.addAll(pendingItems);
        for (GlitchItem item : all) {
            paint.setColor(ContextCompat.getColor(getContext(), item.type.getColorRes()));
            // The right edge is at least 1 px past the left, so a zero-length bar still shows.
            canvas.drawRect(item.startTime * scale, 0, Math.max(item.endTime * scale, item.startTime * scale + 1), getHeight(), paint);
        }
    }
}
