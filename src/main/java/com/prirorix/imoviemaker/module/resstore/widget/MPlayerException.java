/*
 * Wraps the IOException or RuntimeException that VideoPlayer hit while opening a source.
 */
package com.prirorix.imoviemaker.module.resstore.widget;

/**
 * Thrown when the player cannot open or start a video.
 */
public class MPlayerException extends Exception {
    public MPlayerException(Throwable cause) {
        super(cause);
    }
}
