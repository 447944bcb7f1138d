package com.prirorix.imoviemaker.module.edit.autotheme.event;

/**
 * Posted when the auto theme list has been (re)loaded; the theme tab redraws its rows.
 */
public class ThemeListLoadedEvent {
}
