/*
 * Class with no fields or methods, kept in the event package.
 */
package com.prirorix.imoviemaker.module.edit.music.event;

public class MusicPlaceholder {
}
