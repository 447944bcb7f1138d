/*
 * Accepts only non-hidden entries. Every folder scanner applies it at each level, so hidden files
 * are skipped and hidden directories are never entered.
 */
package com.prirorix.imoviemaker.module.edit.music.scan2;

import java.io.File;
import java.io.FileFilter;

class VisibleFileFilter implements FileFilter {
    final MusicScanTask task;

    VisibleFileFilter(MusicScanTask task) {
        this.task = task;
    }

    @Override
    public boolean accept(File pathname) {
        return !pathname.isHidden();
    }
}
