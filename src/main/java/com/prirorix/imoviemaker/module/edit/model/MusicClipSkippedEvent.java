package com.prirorix.imoviemaker.module.edit.model;

/**
 * Posted when the music is not longer than the video, so the clip pane selects the whole track at
 * once and offers no choosing.
 */
public class MusicClipSkippedEvent {
}
