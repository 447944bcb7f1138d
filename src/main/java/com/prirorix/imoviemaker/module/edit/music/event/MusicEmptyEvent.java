/*
 * Class with no fields or methods; an instance carries nothing but its type.
 */
package com.prirorix.imoviemaker.module.edit.music.event;

public class MusicEmptyEvent {
}
