/*
 * Holds the display state of one clip cell: cover paths, selection, whether it has a second image,
 * whether it has a single source, and its duration. Only the formatted text of the duration is
 * kept, because setDuration converts the number once.
 */
package com.prirorix.imoviemaker.module.edit.adapter;

import java.util.concurrent.TimeUnit;

public class ClipItem {
    private boolean selected;
    private String[] paths;
    private String durationText;
    private boolean hasSecondary;
    private boolean singleSource;

    public void setPaths(String[] paths) {
        this.paths = paths;
    }

    public void setHasSecondary(boolean hasSecondary) {
        this.hasSecondary = hasSecondary;
    }

    public void setSingleSource(boolean singleSource) {
        this.singleSource = singleSource;
    }

    public boolean hasSecondary() {
        return hasSecondary;
    }

    public boolean isSingleSource() {
        return singleSource;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String[] getPaths() {
        return paths;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Returns an empty string for -1 and 0, which hides the label. Other values are split as
     * milliseconds: 65000 gives 01:05, and a nonzero value under one second gives 00:01.
     */
    private String formatDuration(long ms) {
        if (ms == -1 || ms == 0) {
            return "";
        }

        long hour = TimeUnit.MILLISECONDS.toHours(ms);
        long min = TimeUnit.MILLISECONDS.toMinutes(ms)
                - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(ms));
        long second = TimeUnit.MILLISECONDS.toSeconds(ms)
                - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(ms));
        // The hour format is used whenever hours are nonzero.
        if (hour != 0) {
            // Hours and minutes are padded with spaces, so 3723000 ms prints as " 1: 2:03".
            return String.format("%2d:%2d:%02d", hour, min, second);
        } else {
            if (min == 0 && second == 0) {
                return "00:01";
            }
            return String.format("%02d:%02d", min, second);
        }
    }

    public String getDurationText() {
        return durationText;
    }

    public void setDuration(long duration) {
        durationText = formatDuration(duration);
    }
}
