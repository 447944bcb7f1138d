package com.prirorix.imoviemaker.module.edit.player;

/**
 * 播放器控制接口<br>
 */
public interface PlayerControl {
}
