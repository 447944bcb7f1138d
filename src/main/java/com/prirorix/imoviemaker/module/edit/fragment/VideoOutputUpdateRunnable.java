/*
 * UI-thread task posted when an export finishes without audio mixing. It plays the exported file's
 * absolute path with the save view from the outer TopVideoExportListener.
 */
package com.prirorix.imoviemaker.module.edit.fragment;

import java.io.File;

class VideoOutputUpdateRunnable implements Runnable {
    final TopVideoExportListener outer;
    final File file;

    VideoOutputUpdateRunnable(TopVideoExportListener outer, File file) {
        this.outer = outer;
        this.file = file;
    }

    @Override
    public void run() {
        this.outer.fragment.playExportedVideo(this.file.getAbsolutePath(), this.outer.view);
    }
}
