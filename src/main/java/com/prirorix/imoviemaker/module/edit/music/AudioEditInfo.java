/*
 * Mutable holder for the chosen music: setAudio stores the path and range and derives duration
 * from them, while setDuration and resetDuration change duration alone afterwards.
 */
package com.prirorix.imoviemaker.module.edit.music;

/**
 * The music chosen for the edit: its path and the part of it used, start and end in ms, and the
 * length the music track is to cover.
 */
public class AudioEditInfo {
    private String path;
    private int startTime;
    private int endTime;
    private int duration;

    public AudioEditInfo() {
    }

    public AudioEditInfo(String path, int startTime, int endTime) {
        setAudio(path, startTime, endTime);
    }

    public void setAudio(String path, int startTime, int endTime) {
        this.path = path;
        this.startTime = startTime;
        this.endTime = endTime;
        // Derived from the range, e.g. start 2000 and end 17000 give 15000.
        this.duration = endTime - startTime;
    }

    /**
     * Returns to the state of the empty constructor: no path and all times 0.
     */
    public void clear() {
        path = null;
        startTime = 0;
        endTime = 0;
        duration = 0;
    }

    public String getPath() {
        return path;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Overrides the derived length without touching start or end, so duration can then differ from
     * endTime minus startTime.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void resetDuration() {
        duration = 0;
    }
}
