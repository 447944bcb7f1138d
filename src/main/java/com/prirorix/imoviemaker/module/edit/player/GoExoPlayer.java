/*
 * Plays a list of edit clips as one continuous timeline on ExoPlayer. It maps a global position,
 * the running sum of clip trim durations, to a clip index plus an offset within that clip. UI
 * calls such as play, pause, seekTo, seekInWindow and touch seeking update playStatus and
 * targetPlayStatus and drive the exoPlayer field. The overridden callbacks feed player events
 * back, replaying a deferred seek once the player reports ready and running queued actions after
 * the first frame. A main-looper handler carries progress ticks and delayed seeks. preparePlayer
 * rebuilds the player from clips and seeks back to the window and offset that releasePlayer saved.
 */
package com.prirorix.imoviemaker.module.edit.player;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.I;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.A;
import com.google.android.exoplayer2.source.ClippingMediaSource;
import com.google.android.exoplayer2.source.D;
import com.google.android.exoplayer2.source.E;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.t;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.n;
import com.google.android.exoplayer2.upstream.p;
import com.google.android.exoplayer2.util.H;
import com.google.android.exoplayer2.w;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.edit.data.EditState;
import com.prirorix.imoviemaker.module.edit.data.EditableVideoInfo;
import com.prirorix.imoviemaker.module.edit.data.MediaInfo;
import com.prirorix.imoviemaker.module.edit.data.MediaItem;
import com.prirorix.imoviemaker.module.edit.player.render.VideoRenderersFactory;
import com.prirorix.imoviemaker.utils.RawResourceHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * Window indexes of the player and indexes into clips are the same numbers, because
 * buildMediaSources makes one source per clip in list order. A new player is built each time
 * preparePlayer runs, and the old one must first go through releasePlayer.
 */
public class GoExoPlayer implements PlayerControl, PlayerState, com.google.android.exoplayer2.a.c_2 {
    /**
     * One static instance is shared by every GoExoPlayer. It is handed to the track selection
     * factory in preparePlayer and to each data source factory in createMediaSource.
     */
    private static final n bandwidthMeter = new n();
    /**
     * Runnables given to enqueueAction wait here until the first-frame callback drains them in
     * insertion order. releasePlayer discards whatever has not run yet.
     */
    private final Queue<Runnable> pendingActions = new LinkedBlockingDeque<>();
    /**
     * Null before preparePlayer succeeds and after releasePlayer; most public methods return early
     * or skip the player call while it is null.
     */
    I exoPlayer;
    SurfaceProvider surfaceProvider;
    // 消息 6 刷新进度；7、8 为跳转进行中时延迟发送的跳转消息
    Handler handler;
    /**
     * Kept so that preparePlayer can pass the same parameters to each newly built player.
     */
    private w playbackParameters = w.a;
    /**
     * Rebuilt in preparePlayer from mediaSources; removeWindow removes an entry from it by clip
     * index after removing the clip itself.
     */
    private t concatenatedSource;
    private List<D> mediaSources;
    private float volume = 1;
    private int repeatMode = 0;
    /**
     * Offset inside currentWindow, not a global position; preparePlayer seeks back to it after a
     * rebuild, and releasePlayer, setClips, restart and reset overwrite it.
     */
    private int currentPosition = 0;
    private int currentWindow = 0;
    /**
     * Global position of the most recent seek. onTouchSeekEnd compares it with targetSeekPosition,
     * and play compares it with the current clip's end.
     */
    private int preSeekPosition = -1;
    private boolean pendingSeekRestart;
    /**
     * -1 means no request. Holds the latest seekTo target that arrived while a seek was in flight
     * (targetPlayStatus 5); the ready branch of the state callback replays it.
     */
    int targetSeekPosition = -1;
    /**
     * Same role as targetSeekPosition, but holds an offset within the current clip, set by
     * seekInWindow and replayed through it.
     */
    int targetRealSeekPosition = -1;
    private Context context;
    /**
     * True from setClips or removeWindow until applyPendingState or the error callback clears it.
     * While it is set, getCurrentWindowIndex returns the stored currentWindow instead of asking
     * the player.
     */
    private boolean isLoadingSource = false;
    private IMediaPlayerListener listener;
    private boolean isTouchSeeking = false;
    private boolean playWhenReady = false;
    private boolean isPlayAfterSeek = false;
    private boolean isLooping = false;
    private boolean isLoopingSingle = false;
    /**
     * Lets the first-frame callback act once per build: releasePlayer and removeWindow clear it so
     * the next render runs applyPendingState and the queue again.
     */
    boolean isFirstFrameRendered = false;
    private boolean isTrimVideo = false;
    /**
     * Wall-clock millis at startTouchSeek, used by onTouchSeekEnd's 200 ms test.
     */
    private long touchSeekTime;
    /**
     * When false, play() after the end resumes from where playback stopped instead of seeking back
     * to the start.
     */
    private boolean isNeedReplay = true;
    private boolean isMuteVolume = false;
    private List<EditState> clips;
    private boolean isPlayWhenTouchSeekbar = false;
    // Set when the surface is to be handed to the player again once a source removal completes.
    boolean surfacePending = false;
    // 播放状态：1 播放中，2 暂停，3 播放结束，4/5 跳转中
    private int playStatus = 2;
    /**
     * 5 marks a seek in flight. The ready branch of the state callback turns it into 1 or 2 from
     * the reported playWhenReady, and seekTo and seekInWindow defer new requests while it is 5.
     */
    int targetPlayStatus = 2;

    /**
     * The handler is bound to the main looper, so its messages run on the main thread whichever
     * thread constructs the player.
     */
    public GoExoPlayer(Context context1) {
        context = context1;
        mediaSources = new ArrayList<>();
        clips = new ArrayList<>();

        handler = new PlayerHandler(this, Looper.getMainLooper());
    }

    /**
     * Runs from the first-frame callback before queued actions. It reports the global position and
     * ends a loading phase started by setClips or removeWindow. It then decides whether playback
     * proceeds: a touch seek keeps it held, isPlayAfterSeek forces it on, and otherwise the stored
     * playWhenReady decides.
     */
    private void applyPendingState() {
        int position = getCurrentPosition();
        if (listener != null) {
            listener.onSecondaryProgress(position);
        }

        if (isLoadingSource) {
            isLoadingSource = false;
            if (listener != null) {
                listener.onLoadingStatueChanged(IMediaPlayerListener.LoadingStatue.FINISH);
                // Keeps the reported window inside the list after a removal; for example, removing
                // the third of three clips while currentWindow is 2 reports window 1.
                currentWindow = currentWindow >= clips.size() ? clips.size() - 1 : currentWindow;
                listener.onSeekStateChanged(currentWindow, false);
            }
        }

        // A drag in progress wins: progress ticks stop and b(false) is passed, the same call
        // pause() makes, so a finished load does not start playback under the user's finger.
        if (isTouchSeeking) {
            handler.removeMessages(6);
            exoPlayer.b(false);
        } else if (isPlayAfterSeek) {
            handler.removeMessages(6);
            handler.sendEmptyMessage(6);
            exoPlayer.b(true);
            if (listener != null) {
                listener.onPrepared();
            }
        } else {
            if (exoPlayer != null) {
                exoPlayer.b(playWhenReady);
            }
            if (playWhenReady) {
                handler.removeMessages(6);
                handler.sendEmptyMessage(6);
                if (listener != null) {
                    listener.onPrepared();
                }
            }
        }
    }

    /**
     * Runs for each progress tick (message 6). Once the status is 3 it stops the ticks and
     * returns; otherwise it reports the global position to the listener.
     */
    final void updateProgress() {
        if (playStatus == 3) {
            handler.removeMessages(6);
            return;
        }
        int currentPosition = getCurrentPosition();
        if (listener != null) {
            listener.onBufferingUpdate(currentPosition);
        }

        // In single-clip loop with trimming, playback is stopped 70 ms before the trim end. For
        // example, an end time of 5,000,000 gives 5,000 - 70 = 4,930; once the player reports
        // 4,930 or more and no seek is in flight, pause and finishPlayback run.
        if (isLoopingSingle && isTrimVideo) {
            long end = clips.get(currentWindow).getTrimInfo().getEndTime() / 1_000 - 70;
            if (targetPlayStatus != 5 &&
                    exoPlayer.getCurrentPosition() >= end) {
                pause();
                finishPlayback();
            }
        }
    }

    /**
     * Both branches tell the listener the final position and call onRenderStart. With isLooping
     * set the status returns to playing (1); otherwise it becomes ended (3) and ticks stop, so
     * updateProgress and play take their ended paths.
     */
    private void finishPlayback() {
        if (isLooping) {
            if (listener != null) {
                listener.onBufferingUpdate(getCurrentPosition());
                listener.onRenderStart();
            }
            playStatus = 1;
            targetPlayStatus = 1;
        } else {
            playStatus = 3;
            targetPlayStatus = 3;
            handler.removeMessages(6);
            if (listener != null) {
                listener.onBufferingUpdate(getCurrentPosition());
                listener.onRenderStart();
            }
        }
    }

    /**
     * Skips the position report while the user is dragging or a deferred seek target exists, since
     * the position would be replaced right away. playStatus becomes 1 or 2 from exoPlayer.e(), the
     * same value isPlaying reads.
     */
    private void updateReadyState() {
        if (listener != null) {
            if (!isTouchSeeking && targetSeekPosition == -1 && targetRealSeekPosition == -1) {
                int position = getCurrentPosition();
                listener.onBufferingUpdate(position);
            }
            listener.onStart2();
        }
        playStatus = exoPlayer.e() ? 1 : 2;
    }

    /**
     * Cancels deferred seeks and queued actions before pausing so nothing runs against the
     * discarded player; pause must run while exoPlayer is still set, since it does nothing on
     * null. The saved currentPosition is clamped below getDuration(), e.g. 10,000 with a total of
     * 10,000 becomes 9,999. b(this) mirrors the a(this) registration in preparePlayer.
     */
    private void releasePlayer() {
        if (exoPlayer != null) {
            handler.removeMessages(7);
            handler.removeMessages(8);
            pendingActions.clear();
            pause();
            playStatus = 2;
            targetPlayStatus = 2;
            pendingSeekRestart = false;
            currentPosition = (int) exoPlayer.getCurrentPosition();
            currentPosition = currentPosition >= getDuration() ? getDuration() - 1 : currentPosition;
            isFirstFrameRendered = false;
            exoPlayer.b(this);
            exoPlayer.b(false);
            exoPlayer.release();
            exoPlayer = null;
        }
    }

    /**
     * isLooping takes precedence over isLoopingSingle. The value is stored so preparePlayer can
     * apply it to a newly built player.
     */
    private void applyRepeatMode() {
        // 取值与 ExoPlayer 的重复模式一致：0 关闭，1 单个，2 全部
        if (isLooping) {
            repeatMode = 2;
        } else if (isLoopingSingle) {
            repeatMode = 1;
        } else {
            repeatMode = 0;
        }
        if (exoPlayer != null) {
            exoPlayer.setRepeatMode(repeatMode);
        }
    }

    /**
     * Returns the first clip whose cumulative end is at or beyond position. With durations 3,000
     * and 2,000, position 3,000 maps to clip 0 because a boundary belongs to the earlier clip,
     * 3,001 maps to clip 1, and anything past 5,000 falls back to 0.
     */
    private int windowIndexAt(int position) {
        long start = 0;
        for (int i = 0; i < clips.size(); i++) {
            start += clips.get(i).getTrimInfo().getDuration();
            if (start >= position) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public String toString() {
        return "GoExoPlayer{" +
                "mRepeatMode=" + repeatMode +
                ", mCurrentPosition=" + currentPosition +
                ", mCurrentWindow=" + currentWindow +
                ", mPreSeekPos=" + preSeekPosition +
                ", mTargetSeekPos=" + targetSeekPosition +
                ", mTargetRealSeekPos=" + targetRealSeekPosition +
                ", mTouchSeekbarTime=" + touchSeekTime +
                ", mIsLoadingSource=" + isLoadingSource +
                ", mIsTouchSeeking=" + isTouchSeeking +
                ", mPlayWhenReady=" + playWhenReady +
                ", mIsPlayAfterSeek=" + isPlayAfterSeek +
                ", mIsLooping=" + isLooping +
                ", mIsLoopingSingle=" + isLoopingSingle +
                ", mIsRenderFirstFrameFinish=" + isFirstFrameRendered +
                ", mIsTrimVideo=" + isTrimVideo +
                ", mIsNeedReplay=" + isNeedReplay +
                ", mIsMuteVolume=" + isMuteVolume +
                ", mIsPlayWhenTouchSeekbar=" + isPlayWhenTouchSeekbar +
                ", mPlayStatue=" + playStatus +
                ", mTargetPlayStatue=" + targetPlayStatus +
                '}';
    }

    /**
     * With no clips it returns before building anything, so exoPlayer stays null. The output goes
     * to the first non-null of surface, texture view and surface view. Mute, repeat mode and
     * playback parameters are reapplied from fields because the player is new each time.
     */
    void preparePlayer(boolean playWhenReady) {
        if (clips == null || clips.size() == 0) {
            return;
        }

        com.google.android.exoplayer2.trackselection.a_2.a_3 videoTrackSelectionFactory =
                new com.google.android.exoplayer2.trackselection.a_2.a_3(bandwidthMeter);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        this.exoPlayer = com.google.android.exoplayer2.j.a(new VideoRenderersFactory(context), trackSelector);
        exoPlayer.a(this);
        if (surfaceProvider.getSurface() != null) {
            exoPlayer.a(surfaceProvider.getSurface());
        } else if (surfaceProvider.getTextureView() != null) {
            exoPlayer.b(surfaceProvider.getTextureView());
        } else if (surfaceProvider.getSurfaceView() != null) {
            exoPlayer.a(surfaceProvider.getSurfaceView());
        }

        setMute(isMuteVolume);
        applyRepeatMode();
        setPlaybackParameters(playbackParameters);
        // Uses the field this.playWhenReady, not the parameter; the parameter only chooses how
        // clips are cut in buildMediaSources.
        exoPlayer.b(this.playWhenReady);
        // prepareIfLegacy and prepareIfModern pass !isTrimVideo here, so in trim mode clips whose
        // media is not a MediaItem are left uncut.
        mediaSources = buildMediaSources(clips, playWhenReady);
        concatenatedSource = new t();
        concatenatedSource.a(mediaSources);
        exoPlayer.a((D) concatenatedSource);

        // Restores the window and offset saved by releasePlayer or set by setClips, skipping the
        // seek when both are zero.
        if (currentWindow != 0 || currentPosition != 0) {
            seekWindow(currentWindow, currentPosition);
        }
    }

    /**
     * A touch shorter than 200 ms whose target moved no more than 1% of the total and no more than
     * 100 is treated as a tap, and the deferred target is dropped. With a 30,000 total, 1% is 300,
     * so the 100 limit is the one that binds. Playback resumes only if it was running when the
     * touch began.
     */
    public void onTouchSeekEnd() {
        if ((System.currentTimeMillis() - touchSeekTime) <= 200
                && Math.abs(preSeekPosition - targetSeekPosition) <= getDuration() / 100
                && Math.abs(preSeekPosition - targetSeekPosition) <= 100) {
            targetSeekPosition = -1;
        }
        isTouchSeeking = false;
        if (isPlayWhenTouchSeekbar) {
            play();
        }
    }

    public int getCurrentTrimStart() {
        return (int) (clips.get(currentWindow).getTrimInfo().getStartTime() / 1_000);
    }

    public boolean isFirstFrameRendered() {
        return isFirstFrameRendered;
    }

    public boolean isLoadingSource() {
        return isLoadingSource;
    }

    public boolean isLooping() {
        return isLooping;
    }

    public boolean isLoopingSingle() {
        return isLoopingSingle;
    }

    public boolean isStopped() {
        return playStatus == 3;
    }

    /**
     * Only playback states 2 and 3, which the state callback's log labels as buffering and ready,
     * can count as playing; even then exoPlayer.e() must be true.
     */
    public boolean isPlaying() {
        if (exoPlayer == null) {
            return false;
        }
        int state = exoPlayer.getPlaybackState();
        switch (state) {
            case 2:
            case 3:
                return exoPlayer.e();
            default:
                return false;
        }
    }

    /**
     * The two release checks compare H.a with Build.VERSION_CODES.M in opposite directions, so
     * exactly one of them releases. Zeroing the window and offset afterwards overrides the
     * position releasePlayer saved, so the next prepare starts at the beginning.
     */
    public void reset() {
        releaseIfLegacy();
        releaseIfModern();
        currentWindow = 0;
        currentPosition = 0;
    }

    public void releaseIfLegacy() {
        if (H.a <= Build.VERSION_CODES.M) {
            releasePlayer();
        }
    }

    /**
     * Paired with prepareIfModern by the same comparison as the release methods. Both pass
     * !isTrimVideo, so trim mode builds with unclipped non-MediaItem sources.
     */
    public void prepareIfLegacy() {
        if (H.a <= Build.VERSION_CODES.M) {
            preparePlayer(!isTrimVideo);
        }
    }

    public void prepareIfModern() {
        if (H.a > Build.VERSION_CODES.M) {
            preparePlayer(!isTrimVideo);
        }
    }

    public void releaseIfModern() {
        if (H.a > Build.VERSION_CODES.M) {
            releasePlayer();
        }
    }

    /**
     * Does nothing, not even the flag changes, while no player exists. An ended status (3) is kept
     * so that a later play() still takes the ended path. The listener's onCompletion is called on
     * every pause.
     */
    public void pause() {
        if (exoPlayer != null) {
            playWhenReady = false;
            isPlayAfterSeek = false;
            exoPlayer.b(false);
            handler.removeMessages(6);
            if (playStatus != 3) {
                playStatus = 2;
                targetPlayStatus = 2;
            }
            if (listener != null) {
                listener.onCompletion();
            }
        }
    }

    /**
     * Clears the saved window and offset before posting, so the rebuild does not seek back to the
     * old place.
     */
    public void restart() {
        currentWindow = 0;
        currentPosition = 0;
        postPrepare(true);
    }

    /**
     * The flags make the seek's completion start playback: either the same-position branch in
     * seekTo or the ready branch of the state callback.
     */
    public void playFromStart() {
        isPlayAfterSeek = true;
        playWhenReady = true;
        isTouchSeeking = false;
        currentPosition = 0;
        seekTo(0);
    }

    /**
     * When ended (3), the choice follows isNeedReplay and isLoopingSingle. Resume in place when
     * replay is off; seek to 0 across the whole timeline when not looping one clip; otherwise seek
     * to the current clip's trim start in trim mode, or to 0.
     */
    public void play() {
        if (exoPlayer == null) {
            return;
        }
        // 播放已结束
        if (playStatus == 3) {
            if (!isNeedReplay) {
                playWhenReady = true;
                exoPlayer.b(true);
                handler.removeMessages(6);
                handler.sendEmptyMessage(6);
                if (listener != null) {
                    listener.onPrepared();
                }
            } else if (!isLoopingSingle) {
                playWhenReady = true;
                isPlayAfterSeek = true;
                seekTo(0);
                if (listener != null) {
                    listener.onSeekStateChanged(0, false);
                }
            } else {
                // 循环
                playWhenReady = true;
                isPlayAfterSeek = true;
                seekInWindow(isTrimVideo ? (int) (clips.get(currentWindow).getTrimInfo().getStartTime() / 1_000) : 0);
            }
        } else {
            // Read before targetPlayStatus is overwritten a few lines below.
            boolean wasSeeking = targetPlayStatus == 5;

            playWhenReady = true;
            isPlayAfterSeek = true;
            playStatus = 1;
            targetPlayStatus = 1;
            isTouchSeeking = false;
            if (isLoopingSingle) {
                // A requested restart begins 2,000 before the trim end. For example, trim
                // 1,000,000 to 6,000,000 gives end 6,000 and start 1,000, so it seeks to 4,000. A
                // trim of 1,000,000 to 2,500,000 gives 500, below the start, so it seeks to 1,000.
                if (pendingSeekRestart) {
                    pendingSeekRestart = false;
                    long loopEnd = clips.get(currentWindow).getTrimInfo().getEndTime() / 1_000;
                    long loopStart = clips.get(currentWindow).getTrimInfo().getStartTime() / 1_000;
                    long restartPoint = loopEnd - 2_000;
                    if (restartPoint >= loopStart) {
                        seekInWindow((int) restartPoint);
                    } else {
                        seekInWindow((int) loopStart);
                    }
                } else if ((wasSeeking && Math.abs(targetRealSeekPosition - clips.get(currentWindow).getTrimInfo().getEndTime() / 1_000) <= 70)
                        || Math.abs(preSeekPosition - getWindowEnd(currentWindow)) <= 70) {
                    seekInWindow((int) (clips.get(currentWindow).getTrimInfo().getStartTime() / 1_000));
                } else {
                    handler.removeMessages(6);
                    handler.sendEmptyMessage(6);
                    exoPlayer.b(true);
                    if (listener != null) {
                        listener.onPrepared();
                    }
                }
            } else {
                exoPlayer.b(true);
                if (listener != null) {
                    listener.onPrepared();
                }
                handler.removeMessages(6);
                handler.sendEmptyMessage(6);
            }
        }
    }

    /**
     * isPlaying is read before pause, because pause clears the flags it depends on; onTouchSeekEnd
     * uses the saved value to decide whether to resume.
     */
    public void startTouchSeek() {
        touchSeekTime = System.currentTimeMillis();
        isPlayWhenTouchSeekbar = isPlaying();
        isTouchSeeking = true;
        pause();
    }

    /**
     * In single-clip loop it sums durations of clips 0 through index. Otherwise it sums through
     * index and, unless the clip at index is an EditableVideoInfo, keeps adding later clips while
     * they are MediaItems. Example with durations [3,000 non-MediaItem, 1,000 MediaItem, 2,000
     * MediaItem, 4,000 non-MediaItem] and index 0: 3,000 + 1,000 + 2,000 = 6,000, stopping at the
     * fourth clip.
     */
    public long getWindowStartPosition(int index) {
        long position = 0;
        boolean isAnimationClip = clips.get(index).getMedia() instanceof EditableVideoInfo;
        /// 对于可编辑动画，只计算到所有动画的位置
        if (isLoopingSingle) {
            for (int i = 0; i < clips.size(); i++) {
                if (index >= i) {
                    position += clips.get(i).getTrimInfo().getDuration();
                }
            }
        } else {
            for (int i = 0; i < clips.size(); i++) {
                if (isAnimationClip) {
                    if (index < i) {
                        break;
                    }
                    position += clips.get(i).getTrimInfo().getDuration();
                } else {
                    if (index < i && !(clips.get(i).getMedia() instanceof MediaItem)) {
                        break;
                    }
                    position += clips.get(i).getTrimInfo().getDuration();
                }
            }
        }

        return position;
    }

    /**
     * Walks backwards to the nearest clip of the other kind: a MediaItem when the clip at index is
     * an EditableVideoInfo, otherwise an EditableVideoInfo. It returns that clip's cumulative end.
     * When none is found the index stays -1 and getWindowEnd gives 0.
     */
    public long getPreviousWindowEnd(int index) {
        int previousWindowIndex = -1;
        boolean isAnimationClip = clips.get(index).getMedia() instanceof EditableVideoInfo;
        for (int i = index - 1; i >= 0; i--) {
            if (isAnimationClip) {
                if (clips.get(i).getMedia() instanceof MediaItem) {
                    previousWindowIndex = i;
                    break;
                }
            } else {
                if (clips.get(i).getMedia() instanceof EditableVideoInfo) {
                    previousWindowIndex = i;
                    break;
                }
            }
        }

        return getWindowEnd(previousWindowIndex);
    }

    /**
     * windowPosition is an offset within currentWindow. While a seek is in flight, only the latest
     * request is kept and message 8 is sent after 500 ms. The offset is clamped to the media's own
     * duration, not the trimmed one.
     */
    public void seekInWindow(int windowPosition) {
        if (exoPlayer == null) {
            return;
        }
        if (targetPlayStatus == 5) {
            targetRealSeekPosition = windowPosition;
            handler.sendEmptyMessageDelayed(8, 500);
            return;
        }

        handler.removeMessages(6);
        handler.removeMessages(7);
        handler.removeMessages(8);
        targetSeekPosition = -1;
        targetRealSeekPosition = -1;

        // Global equivalent of the request, e.g. previous clips totalling 3,000 plus offset 500
        // give 3,000 + 500 = 3,500.
        preSeekPosition = getWindowEnd(currentWindow - 1) + windowPosition;
        long videoDuration = (clips.get(currentWindow).getMedia()).getDuration();
        if (windowPosition >= videoDuration) {
            windowPosition = (int) videoDuration;
        }
        // When the player is already at the offset, no seek is issued and no ready callback will
        // settle status 5, so state is refreshed here and ticks or playback resume directly.
        if (exoPlayer.getCurrentPosition() == windowPosition) {
            updateReadyState();
            if (playStatus == 1) {
                handler.removeMessages(6);
                handler.sendEmptyMessage(6);
            } else if (playWhenReady || isPlayAfterSeek) {
                exoPlayer.b(true);
                handler.removeMessages(7);
                handler.sendEmptyMessage(6);
                handler.removeMessages(8);
                if (listener != null) {
                    listener.onBufferingUpdate(windowPosition - getWindowEnd(currentWindow - 1));
                    listener.onPrepared();
                }
            }
        } else {
            exoPlayer.a(currentWindow, windowPosition);
            playStatus = 4;
            targetPlayStatus = 5;
        }
    }

    /**
     * position is global; it is clamped to [0, getDuration()] before the null check. While a seek
     * is in flight, only the latest target is kept and message 7 is sent after 500 ms.
     */
    public void seekTo(int position) {
        if (position >= getDuration()) {
            position = getDuration();
        }

        if (position < 0) {
            position = 0;
        }

        if (exoPlayer == null) {
            return;
        }
        if (targetPlayStatus == 5) {
            targetSeekPosition = position;
            handler.sendEmptyMessageDelayed(7, 500);
            return;
        }

        handler.removeMessages(6);
        handler.removeMessages(7);
        handler.removeMessages(7);
        targetSeekPosition = -1;
        targetRealSeekPosition = -1;

        preSeekPosition = position;

        int playbackPosition = getCurrentPosition();
        // Compared against the global position before currentWindow moves to the target clip.
        boolean samePosition = playbackPosition == position;
        int windowIndex = windowIndexAt(position);
        if (currentWindow != windowIndex) {
            currentWindow = windowIndex;
            if (listener != null) {
                listener.onSeekStateChanged(currentWindow, false);
            }
        }
        if (samePosition) {
            if (playStatus == 1) {
                handler.removeMessages(6);
                handler.sendEmptyMessage(6);
            } else if (playWhenReady || isPlayAfterSeek) {
                exoPlayer.b(true);
                handler.removeMessages(7);
                handler.sendEmptyMessage(6);
                handler.removeMessages(8);
                if (listener != null) {
                    listener.onBufferingUpdate(position - getWindowEnd(currentWindow - 1));
                    listener.onPrepared();
                }
            }
        } else {
            // Converts to an offset in the target clip: with durations 3,000 and 2,000,
            // seekTo(4,000) selects window 1 and seeks to 4,000 - 3,000 = 1,000. Status 4/5 holds
            // until the ready callback.
            exoPlayer.a(currentWindow, position - getWindowEnd(currentWindow - 1));
            playStatus = 4;
            targetPlayStatus = 5;
        }
    }

    /**
     * Sum of trim durations, the length of the global timeline; 0 with no clips.
     */
    public int getDuration() {
        int duration = 0;
        for (EditState clip : clips) {
            duration += clip.getTrimInfo().getDuration();
        }
        return duration;
    }

    public void setLoopingSingle(boolean loopingSingle) {
        isLoopingSingle = loopingSingle;
        applyRepeatMode();
    }

    /**
     * One source per clip, in list order, so source indexes equal clip indexes.
     */
    private List<D> buildMediaSources(List<EditState> clips, boolean isRestore) {
        List<D> mediaList = new ArrayList<>();
        for (int i = 0; i < clips.size(); i++) {
            // With isRestore true every clip is cut to its trim range; with false, clips whose
            // media is not a MediaItem play at full length. Truncation example: 1,234,567 becomes
            // 1,234,000.
            if (!isRestore && !(clips.get(i).getMedia() instanceof MediaItem)) {
                mediaList.add(createMediaSource(clips.get(i).getMedia()));
            } else {
                // 裁剪区间按毫秒取整
                mediaList.add(new ClippingMediaSource(
                        createMediaSource(clips.get(i).getMedia()),
                        clips.get(i).getTrimInfo().getStartTime() / 1_000 * 1_000,
                        clips.get(i).getTrimInfo().getEndTime() / 1_000 * 1_000));
            }
        }
        return mediaList;
    }

    /**
     * volume is left untouched, so unmuting passes the stored volume to the player again.
     */
    public void setMute(boolean mute) {
        isMuteVolume = mute;
        if (exoPlayer != null) {
            if (mute) {
                exoPlayer.a(0.0F);
            } else {
                exoPlayer.a(volume);
            }
        }
    }

    /**
     * Copies elements into the player's own list instead of keeping the caller's list. setClips
     * skips this when handed that same list, because clearing it first would lose every element.
     */
    public void replaceClips(List<EditState> clips) {
        if (this.clips.size() != 0) {
            this.clips.clear();
        }
        this.clips.addAll(clips);
    }

    public void setLooping(boolean looping) {
        isLooping = looping;
        applyRepeatMode();
    }

    /**
     * Does not seek; the values are used by the next preparePlayer.
     */
    public void setWindowIndex(int windowIndex) {
        currentWindow = windowIndex;
        currentPosition = 0;
    }

    public long getCurrentWindowStart() {
        return getWindowStartPosition(currentWindow);
    }

    /**
     * Pauses only when the window actually changes. It then seeks to offset 0 of that window, not
     * its trim start, and reports the total of the clips before it as the position.
     */
    public void switchWindow(int windowIndex) {
        if (currentWindow != windowIndex) {
            currentWindow = windowIndex;
            pause();
        }
        if (exoPlayer != null) {
            seekWindow(windowIndex, 0);
            if (listener != null) {
                listener.onSeekStateChanged(windowIndex, false);
                listener.onBufferingUpdate(getWindowEnd(windowIndex - 1));
            }
        }
    }

    /**
     * Passes the surface to the player only when it differs from the old one and both the player
     * and the surface exist.
     */
    void applySurface(Surface oldSurface, Surface surface) {
        if (exoPlayer != null && surface != null && surface != oldSurface) {
            exoPlayer.a(surface);
        }
    }

    /**
     * Plays the clips on the given surface and reports to listener: the same steps as setting the
     * clips, the view and the listener one by one, then postPrepare.
     */
    public void playMediaInfo(List<EditState> clips, final Surface surface, IMediaPlayerListener listener) {
        replaceClips(clips);
        setPlayerView(new SurfaceProvider() {
            @Override
            public SurfaceView getSurfaceView() {
                return null;
            }

            @Override
            public TextureView getTextureView() {
                return null;
            }

            @Override
            public Surface getSurface() {
                return surface;
            }
        });
        setListener(listener);
        setPlayWhenReady(true);
        postPrepare(true);
    }

    public void setPlayerView(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
    }

    public void setNeedReplay(boolean needReplay) {
        isNeedReplay = needReplay;
    }

    /**
     * Without a player, the stored volume is returned.
     */
    public float getVolume() {
        if (exoPlayer != null) {
            return exoPlayer.v();
        }
        return volume;
    }

    /**
     * Global position: durations of clips before the current window plus the player's in-window
     * position. Outside trim mode the in-window part is capped at the clip's duration, minus 1
     * except for the last clip. With durations 3,000 and 2,000, window 0 at 3,000 reports 2,999,
     * and window 1 at 2,000 reports 5,000.
     */
    public int getCurrentPosition() {
        if (exoPlayer != null) {
            int windowIndex = getCurrentWindowIndex();
            int previousWindowDuration = 0;
            for (int i = 0; i < windowIndex; i++) {
                if (windowIndex >= clips.size()) {
                    return previousWindowDuration;
                }
                previousWindowDuration += clips.get(i).getTrimInfo().getDuration();
            }
            long windowPosition = exoPlayer.getCurrentPosition();
            long windowDuration = clips.get(windowIndex).getTrimInfo().getDuration();

            // 裁剪视频时不按窗口时长截断位置
            if (isTrimVideo) {
                windowDuration = 2147483647L;
            } else if (++windowIndex != clips.size()) {
                windowDuration -= 1;
            }

            return previousWindowDuration + (int) (windowPosition >= windowDuration ? windowDuration : windowPosition);
        }
        return 0;
    }

    public boolean isTrimVideo() {
        return isTrimVideo;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public void setPendingSeekRestart(boolean restart) {
        this.pendingSeekRestart = restart;
    }

    /**
     * During loading or a seek in flight, the stored currentWindow is used, clamped to the last
     * clip; only otherwise is exoPlayer.h() consulted.
     */
    public int getCurrentWindowIndex() {
        if (exoPlayer != null) {
            if (isLoadingSource) {
                return currentWindow;
            }
            if (targetPlayStatus != 5) {
                return exoPlayer.h();
            }
        }
        return currentWindow >= clips.size() ? Math.max(0, clips.size() - 1) : currentWindow;
    }

    /**
     * A non-zero raw resource id plays that resource, and a MediaItem plays the raw resource
     * R.raw.plastic_video. Any other media is parsed from its path, and the value of H.a(uri)
     * picks the builder from the dash, b or hls package, with A.c_2 for any other value.
     */
    private D createMediaSource(MediaInfo mediaInfo) {
        p dataSourceFactory = new p(context,
                H.a(context, context.getPackageName()),
                bandwidthMeter);

        D mediaSource;
        if (mediaInfo.getRawResId() != 0) {
            Uri rawResourceUri = RawResourceHelper.INSTANCE.getRawResourceUri(context, mediaInfo.getRawResId());
            mediaSource = new A.c_2(dataSourceFactory).a(rawResourceUri);
            return mediaSource;
        } else if (mediaInfo instanceof MediaItem) {
            Uri rawResourceUri = RawResourceHelper.INSTANCE.getRawResourceUri(context, R.raw.plastic_video);
            mediaSource = new A.c_2(dataSourceFactory).a(rawResourceUri);
            return mediaSource;
        }

        Uri uri = Uri.parse(mediaInfo.getPath());
        int type = H.a(uri);
        switch (type) {
            case 0:
                mediaSource = new com.google.android.exoplayer2.source.dash.f.c_2(
                        new com.google.android.exoplayer2.source.dash.i.a_2(dataSourceFactory),
                        dataSourceFactory).a(uri);
                break;
            case 1:
                mediaSource = new com.google.android.exoplayer2.source.b.f.a_2(
                        new com.google.android.exoplayer2.source.b.b_2.a_2(dataSourceFactory),
                        dataSourceFactory).a(uri);
                break;
            case 2:
                mediaSource = new com.google.android.exoplayer2.source.hls.m.a_2(dataSourceFactory).a(uri);
                break;
            default:
                mediaSource = new A.c_2(dataSourceFactory).a(uri);
                break;
        }
        return mediaSource;
    }

    public MediaInfo getClip(int index) {
        return clips.get(index).getMedia();
    }

    /**
     * Cumulative end of the clip at the index, inclusive. Negative indexes give 0, so
     * getWindowEnd(currentWindow - 1) is 0 for the first clip; with durations 3,000 and 2,000,
     * index 1 gives 5,000.
     */
    int getWindowEnd(int currentWindowIndex) {
        if (currentWindowIndex < 0) {
            return 0;
        }
        int position = 0;
        for (int i = 0; i <= currentWindowIndex; i++) {
            position += clips.get(i).getTrimInfo().getDuration();
        }
        return position;
    }

    /**
     * Sets the ended status without touching the player or ticks; play() then takes its ended
     * path.
     */
    public void markStopped() {
        playStatus = 3;
        targetPlayStatus = 3;
    }

    public int getWindowCount() {
        return clips.size();
    }

    public void setPlayAfterSeek(boolean playAfterSeek) {
        isPlayAfterSeek = playAfterSeek;
    }

    public long getCurrentWindowEnd() {
        return getPreviousWindowEnd(currentWindow);
    }

    /**
     * Turning trim mode on rebuilds through setClips with isRestore false, which starts at the
     * current clip's trim start. Turning it off changes only the flag.
     */
    public void setTrimVideo(boolean trimVideo) {
        isTrimVideo = trimVideo;
        if (isTrimVideo) {
            setClips(clips, false);
        }
    }

    /**
     * The runnable is posted to the main handler, so it runs after the current message instead of
     * inline.
     */
    public void postPrepare(final boolean isRestore) {
        handler.post(new BooleanActionRunnable(this, isRestore));
    }

    public void setListener(IMediaPlayerListener listener) {
        this.listener = listener;
    }

    /**
     * Changes the trim info held in the shared clip entry. The seek goes through seekWindow, so
     * playStatus and targetPlayStatus are left as they were.
     */
    public void updateTrim(int index, long startTime, long endTime, boolean seekToStart) {
        clips.get(index).getTrimInfo().setStartTime(startTime);
        clips.get(index).getTrimInfo().setEndTime(endTime);
        if (seekToStart) {
            seekWindow(index, startTime / 1_000);
        }
    }

    /**
     * Unlike seekTo and seekInWindow, this seeks immediately even during another seek and leaves
     * the status fields unchanged; only the progress ticks are stopped.
     */
    private void seekWindow(int currentWindow, long windowPosition) {
        if (exoPlayer != null) {
            this.currentWindow = currentWindow;
            handler.removeMessages(6);
            exoPlayer.a(currentWindow, windowPosition);
        }
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (exoPlayer != null) {
            exoPlayer.a(volume);
        }
    }

    /**
     * Indexes past the end are ignored. Loading is marked and the first-frame flag is cleared
     * before the source removal starts, so the next rendered frame ends loading through
     * applyPendingState.
     */
    public void removeWindow(int currentClip) {
        if ((clips.size() - 1) < currentClip) {
            return;
        }
        clips.remove(currentClip);
        isFirstFrameRendered = false;
        isLoadingSource = true;
        if (listener != null) {
            listener.onLoadingStatueChanged(IMediaPlayerListener.LoadingStatue.START);
        }
        concatenatedSource.a(currentClip, new PendingSurfaceRunnable(this));
    }

    /**
     * When the swap moves a clip out of index 0, offsetMs moves between the two trim ends. The
     * clip landing at index 0 gains offsetMs * 1000 and the one leaving loses it, and only
     * MediaItem clips change. For example, an offset of 500 shifts the ends by 500,000. Other
     * pairs are only swapped.
     */
    public void swapWindows(int i, int j, int offsetMs) {
        if (i == 0) {
            if (clips.get(i).getMedia() instanceof MediaItem) {
                long trimEnd = clips.get(i).getTrimInfo().getEndTime() - offsetMs * 1000;
                clips.get(i).getTrimInfo().setEndTime(trimEnd);
            }
            if (clips.get(j).getMedia() instanceof MediaItem) {
                long trimEnd = clips.get(j).getTrimInfo().getEndTime() + offsetMs * 1000;
                clips.get(j).getTrimInfo().setEndTime(trimEnd);
            }
        } else if (j == 0) {
            if (clips.get(i).getMedia() instanceof MediaItem) {
                long trimEnd = clips.get(i).getTrimInfo().getEndTime() + offsetMs * 1000;
                clips.get(i).getTrimInfo().setEndTime(trimEnd);
            }
            if (clips.get(j).getMedia() instanceof MediaItem) {
                long trimEnd = clips.get(j).getTrimInfo().getEndTime() - offsetMs * 1000;
                clips.get(j).getTrimInfo().setEndTime(trimEnd);
            }
        }

        Collections.swap(clips, i, j);
        // The moved clip becomes current, and the listener gets the total of the clips before
        // index j.
        currentWindow = j;
        if (listener != null) {
            listener.onBufferingUpdate(getWindowEnd(j - 1));
        }
    }

    /**
     * Locks on the same queue as the drain in the first-frame callback.
     */
    public void enqueueAction(Runnable runnable) {
        synchronized (pendingActions) {
            pendingActions.add(runnable);
        }
    }


    /**
     * Order matters: loading is marked and the list replaced first, then deferred seek targets are
     * dropped. releasePlayer then saves a position, which is overwritten before the rebuild is
     * posted. currentWindow is kept: with isRestore false it starts at that clip's trim start,
     * e.g. 2,000,000 gives 2,000.
     */
    public void setClips(List<EditState> clips, boolean isRestore) {
        isLoadingSource = true;
        if (listener != null) {
            listener.onLoadingStatueChanged(IMediaPlayerListener.LoadingStatue.START);
        }

        if (clips != this.clips) {
            this.replaceClips(clips);
        }


        if (targetPlayStatus == 5) {
            targetSeekPosition = -1;
            targetRealSeekPosition = -1;
        }
        releasePlayer();
        if (isRestore) {
            currentPosition = 0;
        } else {
            currentPosition = (int) (clips.get(currentWindow).getTrimInfo().getStartTime() / 1_000);
        }
        postPrepare(isRestore);
    }

    /**
     * Stored so that preparePlayer can reapply it on the next build.
     */
    public void setPlaybackParameters(w playbackParameters) {
        this.playbackParameters = playbackParameters;
        if (playbackParameters != null) {
            exoPlayer.a(playbackParameters);
        }
    }

    /**
     * State 3 ends a seek in flight by settling targetPlayStatus from the reported playWhenReady.
     * It then replays a deferred global target first, then an in-window one, or starts playback if
     * requested after the seek. Because targetPlayStatus is no longer 5, the replayed seek is
     * issued at once.
     */
    @Override
    public void a(com.google.android.exoplayer2.a.c_2.a_2 eventTime, boolean playWhenReady, int playbackState) {
        String stateString = null;
        switch (playbackState) {
            case 2:
                stateString = "ExoPlayer.STATE_BUFFERING-";
                break;
            case 3:
                stateString = "ExoPlayer.STATE_READY-";
                if (targetPlayStatus == 5) {
                    targetPlayStatus = playWhenReady ? 1 : 2;
                    if (targetSeekPosition != -1) {
                        seekTo(targetSeekPosition);
                    } else if (targetRealSeekPosition != -1) {
                        seekInWindow(targetRealSeekPosition);
                    } else if (!isTouchSeeking && isPlayAfterSeek) {
                        handler.removeMessages(6);
                        handler.sendEmptyMessage(6);
                        exoPlayer.b(true);
                        if (listener != null) {
                            listener.onPrepared();
                        }
                    }
                } else {
                    targetPlayStatus = playWhenReady ? 1 : 2;
                }
                break;
            // isPlayAfterSeek is cleared so a later ready state does not restart playback, and
            // state is refreshed first if a seek was still marked in flight.
            case 4:
                stateString = "ExoPlayer.STATE_ENDED-";
                isPlayAfterSeek = false;

                if (targetPlayStatus == 5) {
                    updateReadyState();
                }

                finishPlayback();
                break;
            case 1:
                stateString = "ExoPlayer.STATE_IDLE-";
                break;
            default:
                stateString = "UNKNOWN_STATE-";
                break;
        }
        Log.d("ExoPlayer", "change state to : " + stateString + ", playWhenReady: " + playWhenReady);
    }

    /**
     * Only reason 0 is handled: currentWindow takes eventTime.c. Arriving at window 0 is treated
     * as the end of a pass: finishPlayback runs, and in either loop mode the status is set back to
     * playing with ticks and onPrepared. The listener is told of the new window with true.
     */
    @Override
    public void a(com.google.android.exoplayer2.a.c_2.a_2 eventTime, int reason) {
        if (reason == 0) {
            currentWindow = eventTime.c;
            if (currentWindow == 0) {
                finishPlayback();
                if (isLooping || isLoopingSingle) {
                    playStatus = 1;
                    targetPlayStatus = 1;
                    handler.sendEmptyMessage(6);
                    if (listener != null) {
                        listener.onPrepared();
                    }
                }
            }

            if (listener != null) {
                listener.onSeekStateChanged(currentWindow, true);
            }
        }
    }

    /**
     * Takes the window from eventTime.c and marks a seek in flight (4/5), so getCurrentWindowIndex
     * uses that stored window until the ready state arrives.
     */
    @Override
    public void a(com.google.android.exoplayer2.a.c_2.a_2 eventTime) {
        currentWindow = eventTime.c;
        playStatus = 4;
        targetPlayStatus = 5;
        handler.removeMessages(6);
        updateReadyState();
    }

    /**
     * Cancels ticks and both deferred seek messages, ends a loading phase with ERROR, and passes
     * the exception message, or an empty string when it has none, to the listener.
     */
    @Override
    public void a(com.google.android.exoplayer2.a.c_2.a_2 eventTime, ExoPlaybackException e) {
        handler.removeMessages(6);
        handler.removeMessages(8);
        handler.removeMessages(7);
        if (isLoadingSource) {
            isLoadingSource = false;
            if (listener != null) {
                listener.onLoadingStatueChanged(IMediaPlayerListener.LoadingStatue.ERROR);
            }
        }
        StringBuilder message = new StringBuilder();
        if (e.type != 0) {
        }
        message.append(e.getMessage() == null ? "" : e.getMessage());
        if (listener != null) {
            listener.onError(new MediaPlayerException(message.toString()));
        }
        e.printStackTrace();
    }

    /**
     * currentWindow is updated only when a listener is set. MediaItem clips report their own
     * width, height and orientation with false; other clips report the decoder's values with true,
     * together with the clip positions from the two range helpers.
     */
    @Override
    public void a(com.google.android.exoplayer2.a.c_2.a_2 eventTime, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        if (listener != null) {
            currentWindow = eventTime.c;

            if (clips.get(currentWindow).getMedia() instanceof MediaItem) {
                MediaInfo canvasVideoInfo = clips.get(currentWindow).getMedia();
                listener.onProgress2(canvasVideoInfo.getWidth(), canvasVideoInfo.getHeight(),
                        canvasVideoInfo.getOrientation(), false, getPreviousWindowEnd(currentWindow), getWindowStartPosition(currentWindow));
            } else {
                listener.onProgress2(width, height, unappliedRotationDegrees, true, getPreviousWindowEnd(currentWindow), getWindowStartPosition(currentWindow));
            }
        }
    }

    /**
     * Only the first call after a build or removal acts. applyPendingState runs before the queued
     * actions, so they see the settled play state. Because the lock is reentrant, an action that
     * enqueues another on this thread adds to the same drain, and it runs before the loop ends.
     */
    @Override
    public void a(com.google.android.exoplayer2.a.c_2.a_2 eventTime, Surface surface) {
        if (isFirstFrameRendered) {
            return;
        }

        isFirstFrameRendered = true;
        applyPendingState();
        synchronized (pendingActions) {
            while (!pendingActions.isEmpty()) {
                Runnable runnable = pendingActions.poll();
                if (runnable != null) {
                    runnable.run();
                }
            }
        }
    }

    @Override
    public void a(com.google.android.exoplayer2.a.c_2.a_2 eventTime, float volume) {
        com.google.android.exoplayer2.a.b_2.a(this, eventTime, volume);
    }

    @Override
    public void a(com.google.android.exoplayer2.a.c_2.a_2 eventTime, int width, int height) {
        com.google.android.exoplayer2.a.b_2.a(this, eventTime, width, height);
    }

    /**
     * This and the other empty overrides ignore their events.
     */
    @Override
    public void a(com.google.android.exoplayer2.a.c_2.a_2 eventTime, int count, long elapsedMs) {

    }

    @Override
    public void a(com.google.android.exoplayer2.a.c_2.a_2 eventTime, int value, long firstTime, long secondTime) {

    }

    @Override
    public void a(com.google.android.exoplayer2.a.c_2.a_2 eventTime, int trackType, Format format) {

    }

    @Override
    public void a(com.google.android.exoplayer2.a.c_2.a_2 eventTime, int trackType, com.google.android.exoplayer2.b.e decoderCounters) {

    }

    @Override
    public void a(com.google.android.exoplayer2.a.c_2.a_2 eventTime, int trackType, String decoderName, long initializationDurationMs) {

    }

    @Override
    public void a(com.google.android.exoplayer2.a.c_2.a_2 eventTime, Metadata metadata) {

    }

    @Override
    public void a(com.google.android.exoplayer2.a.c_2.a_2 eventTime, E.b_2 loadEventInfo, E.c_2 mediaLoadData) {

    }

    @Override
    public void a(com.google.android.exoplayer2.a.c_2.a_2 eventTime, E.b_2 loadEventInfo, E.c_2 mediaLoadData, IOException error, boolean wasCanceled) {

    }

    @Override
    public void a(com.google.android.exoplayer2.a.c_2.a_2 eventTime, E.c_2 mediaLoadData) {

    }

    @Override
    public void a(com.google.android.exoplayer2.a.c_2.a_2 eventTime, TrackGroupArray trackGroups,
            com.google.android.exoplayer2.trackselection.j trackSelections) {

    }

    @Override
    public void a(com.google.android.exoplayer2.a.c_2.a_2 eventTime, w playbackParameters) {

    }

    @Override
    public void a(com.google.android.exoplayer2.a.c_2.a_2 eventTime, Exception e) {

    }

    @Override
    public void a(com.google.android.exoplayer2.a.c_2.a_2 eventTime, boolean value) {

    }

    @Override
    public void b(com.google.android.exoplayer2.a.c_2.a_2 eventTime) {
        com.google.android.exoplayer2.a.b_2.b(this, eventTime);
    }

    @Override
    public void b(com.google.android.exoplayer2.a.c_2.a_2 eventTime, int value) {

    }

    @Override
    public void b(com.google.android.exoplayer2.a.c_2.a_2 eventTime, int value, long firstTime, long secondTime) {

    }

    @Override
    public void b(com.google.android.exoplayer2.a.c_2.a_2 eventTime, int trackType, com.google.android.exoplayer2.b.e decoderCounters) {

    }

    @Override
    public void b(com.google.android.exoplayer2.a.c_2.a_2 eventTime, E.b_2 loadEventInfo, E.c_2 mediaLoadData) {

    }

    @Override
    public void b(com.google.android.exoplayer2.a.c_2.a_2 eventTime, E.c_2 mediaLoadData) {

    }

    @Override
    public void b(com.google.android.exoplayer2.a.c_2.a_2 eventTime, boolean value) {

    }

    @Override
    public void c(com.google.android.exoplayer2.a.c_2.a_2 eventTime) {

    }

    @Override
    public void c(com.google.android.exoplayer2.a.c_2.a_2 eventTime, int value) {

    }

    @Override
    public void c(com.google.android.exoplayer2.a.c_2.a_2 eventTime, E.b_2 loadEventInfo, E.c_2 mediaLoadData) {

    }

    @Override
    public void d(com.google.android.exoplayer2.a.c_2.a_2 eventTime) {

    }

    @Override
    public void d(com.google.android.exoplayer2.a.c_2.a_2 eventTime, int value) {

    }

    @Override
    public void e(com.google.android.exoplayer2.a.c_2.a_2 eventTime) {

    }

    @Override
    public void f(com.google.android.exoplayer2.a.c_2.a_2 eventTime) {

    }

    @Override
    public void g(com.google.android.exoplayer2.a.c_2.a_2 eventTime) {

    }

    @Override
    public void h(com.google.android.exoplayer2.a.c_2.a_2 eventTime) {
        com.google.android.exoplayer2.a.b_2.a(this, eventTime);
    }

    @Override
    public void i(com.google.android.exoplayer2.a.c_2.a_2 eventTime) {

    }
}
