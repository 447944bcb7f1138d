package com.prirorix.imoviemaker.module.edit.model;

/**
 * Posted when a play-once magic paint has shown its last frame; the magic panel then pauses the
 * player and refreshes its preview controls.
 */
public class MagicGifEndEvent {
}
