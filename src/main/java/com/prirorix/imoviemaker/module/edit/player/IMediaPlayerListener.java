/*
 * Callbacks a player reports to the edit UI: completion, per-window progress with seek bounds,
 * seek and loading state changes, errors, buffering, prepare and render start. LoadingStatue names
 * three loading states, and asString maps each one to a lower-case word.
 */
package com.prirorix.imoviemaker.module.edit.player;

/**
 * 媒体播放器事件监听<br>
 */
public interface IMediaPlayerListener {
    void onCompletion();

    void onProgress2(int windowIndex, int realTime, int realDuration, boolean seekEnable, long realLeftSeekTime, long realRightSeekTime);

    void onSeekStateChanged(int type, boolean isSeeking);

    void onLoadingStatueChanged(LoadingStatue state);

    void onError(MediaPlayerException e);

    void onStart2();

    void onBufferingUpdate(int percent);

    void onPrepared();

    void onSecondaryProgress(int progress);

    void onRenderStart();

    enum LoadingStatue {
        START, FINISH, ERROR;

        public String asString() {
            switch (this) {
                case START:
                    return "start";
                case FINISH:
                    return "finish";
                case ERROR:
                    return "error";
            }

            // Reached only if a constant is added without a matching case, since each of the three
            // current constants returns above.
            throw new IllegalStateException("Unknown statue!");
        }
    }
}
