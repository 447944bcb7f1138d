/*
 * Each method receives the calling player itself, so the listener can seek or resume it through
 * PlaybackController.
 */
package com.prirorix.imoviemaker.module.resstore.widget;

/**
 * Player events for a {@link VideoPlayer}: addCallback when playback starts, removeCallback when
 * the video reaches its end, setCallback when the player fails.
 */
public interface CallbackRegistry {
    void addCallback(PlaybackController playbackController);

    void removeCallback(PlaybackController playbackController);

    void setCallback(PlaybackController playbackController);
}
