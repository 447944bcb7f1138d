/*
 * UI-thread task that hands the mixed audio file path and the tapped save view, reached through
 * two outer listeners, to the fragment's exported-video playback.
 */
package com.prirorix.imoviemaker.module.edit.fragment;

class AudioPathUpdateRunnable implements Runnable {
    final AudioProgressListener outer;
    final String path;

    AudioPathUpdateRunnable(AudioProgressListener outer, String path) {
        this.outer = outer;
        this.path = path;
    }

    @Override
    public void run() {
        this.outer.outer.fragment.playExportedVideo(this.path, this.outer.outer.view);
    }
}
