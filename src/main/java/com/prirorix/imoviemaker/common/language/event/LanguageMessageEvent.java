/*
 * Event carrying one public text message, set by the constructor.
 */
package com.prirorix.imoviemaker.common.language.event;

public class LanguageMessageEvent {

    public String message;

    public LanguageMessageEvent(String message) {
        this.message = message;
    }
}
