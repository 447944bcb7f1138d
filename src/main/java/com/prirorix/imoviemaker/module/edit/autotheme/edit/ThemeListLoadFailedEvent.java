package com.prirorix.imoviemaker.module.edit.autotheme.edit;

/**
 * Posted when the theme list could not be loaded; rows still downloading are reset.
 */
public class ThemeListLoadFailedEvent {
}
