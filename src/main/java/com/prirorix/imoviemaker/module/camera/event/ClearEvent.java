/*
 * Marker event with no fields; its type alone carries the meaning.
 */
package com.prirorix.imoviemaker.module.camera.event;

public class ClearEvent {
    public ClearEvent() {}
}
