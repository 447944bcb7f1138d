/*
 * VideoPlayer implements it; seekTo is ignored until the video is prepared.
 */
package com.prirorix.imoviemaker.module.resstore.widget;

/**
 * What a {@link CallbackRegistry} may do with the player that calls it.
 */
public interface PlaybackController {
    void seekTo(int position);

    void onResume();
}
