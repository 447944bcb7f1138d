/*
 * Implements every IMediaPlayerListener callback with an empty body, so a subclass overrides only
 * the events it needs. ForwardingMediaPlayerListener already null-checks its target, so passing
 * this class is an alternative to passing null, not a requirement.
 */
package com.prirorix.imoviemaker.module.edit.player;

public class NoOpMediaPlayerListener implements IMediaPlayerListener {

    @Override
    public void onCompletion() {
    }

    @Override
    public void onProgress2(int windowIndex, int realTime, int realDuration, boolean seekEnable, long realLeftSeekTime, long realRightSeekTime) {
    }

    @Override
    public void onSeekStateChanged(int type, boolean isSeeking) {
    }

    @Override
    public void onLoadingStatueChanged(LoadingStatue state) {
    }

    @Override
    public void onError(MediaPlayerException e) {
    }

    @Override
    public void onStart2() {
    }

    @Override
    public void onBufferingUpdate(int percent) {
    }

    @Override
    public void onPrepared() {
    }

    @Override
    public void onSecondaryProgress(int progress) {
    }

    @Override
    public void onRenderStart() {
    }

}
