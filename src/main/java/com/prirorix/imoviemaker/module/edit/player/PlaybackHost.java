package com.prirorix.imoviemaker.module.edit.player;

/**
 * 媒体播放器<br>
 */
public interface PlaybackHost {
}
