/*
 * Keeps a clip's trim range as start and end times in a unit 1000 times finer than the duration it
 * is built from, converting back in getDuration.
 */
package com.prirorix.imoviemaker.module.edit.data;

public class TrimInfo {
    private long startTime;
    private long endTime;

    public TrimInfo(long duration) {
        startTime = 0;
        // TrimInfo(3000) yields start 0 and end 3000000, and getDuration then returns 3000.
        endTime = duration * 1000;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getDuration() {
        return (endTime - startTime) / 1000L;
    }

    @Override
    public String toString() {
        return "VideoEditTrimInfo{" +
                "mStartTime=" + startTime +
                ", mEndTime=" + endTime +
                '}';
    }

    public void setEndTime(long durationPos) {
        endTime = durationPos;
        // An end earlier than the current start is raised to the start, giving a zero-length
        // range.
        if (endTime < startTime) {
            endTime = startTime;
        }
    }

    public void setStartTime(long startPos) {
        startTime = startPos;
    }

    /**
     * Both times are taken as given, already in the finer unit, without the multiply by 1000.
     */
    public TrimInfo(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
