package com.prirorix.imoviemaker.module.edit.player;

/**
 * 播放器状态接口<br>
 */
public interface PlayerState {
}
