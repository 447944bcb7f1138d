/*
 * Comparator for sorting lists of AudioBean by title.
 */
package com.prirorix.imoviemaker.module.edit.music;

import com.prirorix.imoviemaker.tools.audio.AudioBean;

import java.util.Comparator;

/**
 * Orders scanned audio by title, ignoring case; entries without a title go last.
 */
public class AudioTitleComparator implements Comparator<AudioBean> {

    @Override
    public int compare(AudioBean a, AudioBean b) {
        if (a.title == null || b.title == null) {
            // A null title compares as greater, so it sorts after named ones; two null titles are
            // equal.
            return a.title == null ? (b.title == null ? 0 : 1) : -1;
        }
        return a.title.compareToIgnoreCase(b.title);
    }
}
