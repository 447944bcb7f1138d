/*
 * Front object for the editor preview: it owns a GoExoPlayer for the video clips and a MusicPlayer
 * for background music, and nearly every public method forwards straight to one of them. The two
 * players are tied together by setListener, which wraps the caller's listener in a
 * ForwardingMediaPlayerListener that starts, seeks or pauses the music as video events arrive.
 * That forwarder reads the package-private music and pendingSeek fields directly, so both are
 * state shared between the two classes. shutdown is the teardown path, touching both players.
 */
package com.prirorix.imoviemaker.module.edit.player;

import android.content.Context;

import com.prirorix.imoviemaker.module.edit.data.EditState;
import com.prirorix.imoviemaker.module.edit.data.MediaInfo;
import com.prirorix.imoviemaker.module.edit.music.MusicPlayer;

import java.util.List;

/**
 * 播放器入口类<br>
 */
public class EditPlayer implements PlayerControl, PlayerState, PlaybackHost {
    private GoExoPlayer player;
    /**
     * Package-private so ForwardingMediaPlayerListener can query and drive the music during
     * onPrepared, onRenderStart and onCompletion.
     */
    MusicPlayer music;

    /**
     * Consumed by ForwardingMediaPlayerListener.onPrepared: while true, the music seek there gets
     * false as its play flag, and the flag is cleared right after that seek, so it covers one
     * prepare only. The resume and plain-play branches there leave it untouched.
     */
    boolean pendingSeek = false;

    /**
     * Both players are built here and no method of this class replaces them, so the delegates
     * below do not null-check them.
     */
    public EditPlayer(Context context) {
        player = new GoExoPlayer(context);
        music = new MusicPlayer();
    }

    public int getPlaybackPosition() {
        return player.getCurrentPosition();
    }

    public int getCurrentWindowIndex() {
        return player.getCurrentWindowIndex();
    }

    public void setMusicRange(int offset, int duration) {
        music.setRange(offset, duration);
    }


    public void setMusic(String path, int offset, int duration) {
        music.loadRange(path, offset, duration);
    }

    /**
     * isPlay becomes seekRelative's play flag, the same flag the forwarder derives from
     * pendingSeek.
     */
    public void seekMusic(int position, boolean isPlay) {
        music.seekRelative(position, isPlay);
    }

    public void setMusicVolume(float rate) {
        music.setVolume(rate);
    }

    public void setMusicStopAtRangeEnd(boolean stopAtRangeEnd) {
        music.setStopAtRangeEnd(stopAtRangeEnd);
    }

    public void setSurface(SurfaceProvider surfaceProvider) {
        player.setPlayerView(surfaceProvider);
    }

    public void setPendingSeekRestart(boolean looping) {
        player.setPendingSeekRestart(looping);
    }

    public void setClips(List<EditState> clip) {
        player.replaceClips(clip);
    }

    public void swapClips(int windowIndex, int positionMs, int positionEndMs) {
        player.swapWindows(windowIndex, positionMs, positionEndMs);
    }

    /**
     * The action goes to the video player's enqueueAction instead of running on the calling thread
     * right away.
     */
    public void post(Runnable action) {
        player.enqueueAction(action);
    }

    /**
     * Unlike setClips, which calls replaceClips, this goes to the player's own setClips and passes
     * needMove along.
     */
    public void updateClips(List<EditState> edit, boolean needMove) {
        player.setClips(edit, needMove);
    }

    public void setRegion(int trackIndex, long positionMs, long positionEndMs, boolean notify) {
        player.updateTrim(trackIndex, positionMs, positionEndMs, notify);
    }

    public void postPrepare(boolean needReplay) {
        player.postPrepare(needReplay);
    }

    public void removeClip(int windowIndex) {
        player.removeWindow(windowIndex);
    }

    public void releaseIfLegacy() {
        player.releaseIfLegacy();
    }

    public void prepareIfLegacy() {
        player.prepareIfLegacy();
    }

    public void prepareIfModern() {
        player.prepareIfModern();
    }

    public void releaseIfModern() {
        player.releaseIfModern();
    }

    public int getDuration() {
        return player.getDuration();
    }

    public int getCurrentTrimStart() {
        return player.getCurrentTrimStart();
    }

    public float getVolume() {
        return player.getVolume();
    }

    public void refresh() {
        player.updateProgress();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public boolean isFirstFrameRendered() {
        return player.isFirstFrameRendered();
    }

    public boolean isLoadingSource() {
        return player.isLoadingSource();
    }

    public boolean isLooping() {
        return player.isLooping();
    }

    public boolean isLoopingSingle() {
        return player.isLoopingSingle();
    }

    public boolean isPlaybackEnded() {
        return player.isStopped();
    }

    public void pauseMusic() {
        music.pause();
    }

    public void releaseMusic() {
        // Releases the music player; use pauseMusic to only pause.
        music.release();
    }

    public void restartMusic() {
        music.restart();
    }

    /** 关闭播放器后同时释放音乐 */
    public void shutdown() {
        player.reset();
        // Order matters: the video player shuts down first, then releaseMusic releases the music
        // player.
        releaseMusic();
    }

    public void pause() {
        player.pause();
    }

    public void endTouchSeek() {
        player.onTouchSeekEnd();
    }

    public void setVolume(float volume) {
        player.setVolume(volume);
    }

    public void reloadFromStart() {
        player.restart();
    }

    public void playFromStart() {
        player.playFromStart();
    }

    public void seekInWindow(int position) {
        player.seekInWindow(position);
    }

    public void play() {
        player.play();
    }

    public void startTouchSeek() {
        player.startTouchSeek();
    }

    public long getWindowEnd(int index) {
        return player.getWindowEnd(index);
    }

    public void setTrimVideo(boolean trimVideo) {
        player.setTrimVideo(trimVideo);
    }

    /**
     * A ForwardingMediaPlayerListener is installed even when listener is null, because the
     * forwarder null-checks its target and still has to keep the music in step with video events.
     */
    public void setListener(IMediaPlayerListener listener) {
        player.setListener(new ForwardingMediaPlayerListener(this, listener));
    }

    public void switchWindow(int windowIndex) {
        player.switchWindow(windowIndex);
    }

    public void setWindowIndex(int windowIndex) {
        player.setWindowIndex(windowIndex);
    }

    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    public void setLoopingSingle(boolean isLoopingSingle) {
        player.setLoopingSingle(isLoopingSingle);
    }

    public void setPlayWhenReady(boolean shouldAutoPlay) {
        player.setPlayWhenReady(shouldAutoPlay);
    }

    public void seekTo(int position) {
        player.seekTo(position);
    }

    public void setPlayAfterSeek(boolean playAfterSeek) {
        player.setPlayAfterSeek(playAfterSeek);
    }

    /**
     * An empty path here is what the forwarder treats as no music, skipping all music syncing in
     * onPrepared.
     */
    public String getMusicPath() {
        return music.getPath();
    }

    public MusicPlayer getMusic() {
        return music;
    }

    public int getMusicStart() {
        return music.getRangeStart();
    }

    public float getMusicVolume() {
        return music.getVolume();
    }

    public int getMusicDuration() {
        return music.getDuration();
    }

    public int getMusicEnd() {
        return music.getRangeEnd();
    }

    /**
     * Reads the same player.getDuration() as getDuration, only widened to long.
     */
    public long getTotalDuration() {
        return player.getDuration();
    }

    public MediaInfo getMediaInfo(int index) {
        return player.getClip(index);
    }

    public long getTimeAt(int index) {
        return player.getPreviousWindowEnd(index);
    }

    public int getClipCount() {
        return player.getWindowCount();
    }

    public long getCurrentTime() {
        return player.getCurrentWindowEnd();
    }

    public void setMuteEnabled(boolean mute) {
        player.setMute(mute);
    }

}
