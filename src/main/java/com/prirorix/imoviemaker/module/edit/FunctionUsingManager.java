/*
 * A single shared instance keeps two maps keyed by FunctionType: when each running timing began,
 * and the milliseconds collected so far. A stop counts only after a start. Every method that
 * touches the maps is synchronized on the instance.
 */
package com.prirorix.imoviemaker.module.edit;

import java.util.EnumMap;
import java.util.Map;

/**
 * Times how long each edit function (panel) is in use during an edit session. A panel starts its
 * timing when shown and stops it when hidden; the times add up until clear().
 */
public class FunctionUsingManager {

    public enum FunctionType {
        THEME, MUSIC, TRIM, DURATION, BG, FILTER, STICKER, TEXT, MAGIC
    }

    private static final FunctionUsingManager INSTANCE = new FunctionUsingManager();

    private final Map<FunctionType, Long> startTimes = new EnumMap<>(FunctionType.class);
    private final Map<FunctionType, Long> usedTimes = new EnumMap<>(FunctionType.class);

    public static FunctionUsingManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starting again while a timing is running replaces its start time, so the earlier part of
     * that run is not counted.
     */
    public synchronized void startTiming(FunctionType type) {
        startTimes.put(type, System.currentTimeMillis());
    }

    public synchronized void stopTiming(FunctionType type) {
        // A stop without a start finds null and adds nothing. Because the start is removed, a
        // second stop is also a no-op.
        Long start = startTimes.remove(type);
        if (start != null) {
            Long used = usedTimes.get(type);
            // Example: a timing started at 1000 and stopped at 4000 adds 3000; a later 2000 ms run
            // brings the total to 5000.
            usedTimes.put(type, (used == null ? 0L : used) + System.currentTimeMillis() - start);
        }
    }

    public void startUsing(FunctionType type) {
        startTiming(type);
    }

    public void endUsing(FunctionType type) {
        stopTiming(type);
    }

    public synchronized void stopAllTiming() {
        for (FunctionType type : FunctionType.values()) {
            stopTiming(type);
        }
    }

    /**
     * Milliseconds the function has been in use, not counting a timing still running.
     */
    public synchronized long getUsedTime(FunctionType type) {
        Long used = usedTimes.get(type);
        return used == null ? 0L : used;
    }

    /**
     * Running timings are dropped as well, so a stop after clear adds nothing.
     */
    public synchronized void clear() {
        startTimes.clear();
        usedTimes.clear();
    }
}
