/*
 * Carries only an index, so receivers must look up the theme at that position themselves.
 */
package com.prirorix.imoviemaker.module.edit.autotheme.event;

/**
 * Posted when the download state of the theme at a list position changed.
 */
public class ThemeItemUpdateEvent {
    public final int position;

    public ThemeItemUpdateEvent(int position) {
        this.position = position;
    }
}
