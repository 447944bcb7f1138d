/*
 * Event type the language list activity subscribes to on the main thread.
 */
package com.prirorix.imoviemaker.common.language.event;

public class LanguageErrorEvent {

    public boolean isRecoverable() {
        throw null;
    }
}
