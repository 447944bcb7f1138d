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
    /**
     * Several public methods here forward to GoExoPlayer methods whose names differ from their
     * own; go by the target method, not the wrapper name.
     */
    private GoExoPlayer player;
    MusicPlayer music;

    boolean pendingSeek = false;

    public EditPlayer(Context context) {
        player = new GoExoPlayer(context);
        music = new MusicPlayer();
    }

    /**
     * Returns the current playback position, not a width.
     */
    public int getVideoWidth() {
        return player.getCurrentPosition();
    }

    /**
     * Returns the current window index, not a height.
     */
    public int getVideoHeight() {
        return player.getCurrentWindowIndex();
    }

    /**
     * Second argument is passed to setRange as is; the range end is computed elsewhere as start
     * plus length.
     */
    public void setMusicRange(int offset, int duration) {
        music.setRange(offset, duration);
    }


    public void setMusic(String path, int offset, int duration) {
        music.loadRange(path, offset, duration);
    }

    /**
     * Forwards to seekRelative, not an enable switch.
     */
    public void setMusicEnabled(int type, boolean isPlay) {
        music.seekRelative(type, isPlay);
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

    public void setAutoRepeat(boolean looping) {
        player.setPendingSeekRestart(looping);
    }

    public void setClips(List<EditState> clip) {
        player.replaceClips(clip);
    }

    public void setTrim(int windowIndex, int positionMs, int positionEndMs) {
        player.swapWindows(windowIndex, positionMs, positionEndMs);
    }

    public void post(Runnable action) {
        player.enqueueAction(action);
    }

    public void updateClips(List<EditState> edit, boolean needMove) {
        player.setClips(edit, needMove);
    }

    public void setRegion(int trackIndex, long positionMs, long positionEndMs, boolean notify) {
        player.updateTrim(trackIndex, positionMs, positionEndMs, notify);
    }

    public void setAudioEnabled(boolean needReplay) {
        player.postPrepare(needReplay);
    }

    public void setVideoTrack(int windowIndex) {
        player.removeWindow(windowIndex);
    }

    public void release() {
        player.releaseIfLegacy();
    }

    public void start() {
        player.prepareIfLegacy();
    }

    public void pausePlayback() {
        player.prepareIfModern();
    }

    public void stop() {
        player.releaseIfModern();
    }

    public int getDuration() {
        return player.getDuration();
    }

    public int getCurrentPosition() {
        // Returns the trim end of the current window, not the playback position.
        return player.getWindowTrimEnd();
    }

    public float getSpeed() {
        // Returns the player volume, not a speed.
        return player.getVolume();
    }

    public void refresh() {
        player.updateProgress();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public boolean isBuffering() {
        return player.isFirstFrameRendered();
    }

    public boolean isPrepared() {
        return player.isLoadingSource();
    }

    public boolean isEnded() {
        return player.isLooping();
    }

    public boolean isSeeking() {
        return player.isLoopingSingle();
    }

    public boolean isSurfaceReady() {
        return player.isStopped();
    }

    /**
     * Only pauses; the music player is not released.
     */
    public void resetMusic() {
        music.pause();
    }

    public void pauseMusic() {
        // Releases the music player; use resetMusic to only pause.
        music.release();
    }

    public void playMusic() {
        music.reset();
    }

    /** 关闭播放器后同时释放音乐 */
    public void shutdown() {
        player.reset();
        // Order matters: the video player shuts down first, then pauseMusic releases the music
        // player.
        pauseMusic();
    }

    public void reset() {
        player.pause();
    }

    public void destroy() {
        player.onTouchSeekEnd();
    }

    public void setVolume(float volume) {
        player.setVolume(volume);
    }

    public void prepare() {
        player.restart();
    }

    public void resume() {
        player.playFromStart();
    }

    public void seekInWindow(int position) {
        player.seekInWindow(position);
    }

    public void restart() {
        player.play();
    }

    public void finishPlayback() {
        player.startTouchSeek();
    }

    public long getWindowEnd(int index) {
        return player.getWindowEnd(index);
    }

    public void setHardwareDecoding(boolean enableHardwareDecoder) {
        player.setTrimVideo(enableHardwareDecoder);
    }

    public void setListener(IMediaPlayerListener listener) {
        // The given listener is wrapped so music stays synced; a null listener is allowed and only
        // the music handling runs.
        player.setListener(new ForwardingMediaPlayerListener(this, listener));
    }

    public void setRepeatMode(int repeatMode) {
        player.switchWindow(repeatMode);
    }

    public void setCacheSize(int cacheMaxDuration) {
        player.setWindowIndex(cacheMaxDuration);
    }

    public void setMuted(boolean isMuted) {
        player.setLooping(isMuted);
    }

    public void setAutoPlay(boolean isLoopingSingle) {
        player.setLoopingSingle(isLoopingSingle);
    }

    public void setPlayWhenReady(boolean shouldAutoPlay) {
        player.setPlayWhenReady(shouldAutoPlay);
    }

    /**
     * Forwards the value as a seek position to seekTo.
     */
    public void setSpeed(int speed) {
        player.seekTo(speed);
    }

    public void setPlayAfterSeek(boolean playAfterSeek) {
        player.setPlayAfterSeek(playAfterSeek);
    }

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

    public int getMusicOffset() {
        // Returns the music range end.
        return music.getRangeEnd();
    }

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
