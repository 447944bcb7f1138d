/*
 * Event object with no fields; its type alone carries the meaning.
 */
package com.prirorix.imoviemaker.common.language.event;

public class LanguageRefreshEvent {

    public LanguageRefreshEvent() {
    }
}
