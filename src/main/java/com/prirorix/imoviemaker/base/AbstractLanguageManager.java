/*
 * Holds no state and no default behaviour; a subclass supplies all three methods.
 */
package com.prirorix.imoviemaker.base;

/**
 * What a language manager does: load the language at start, tell the screens it switched, and
 * drop what it loaded.
 */
public abstract class AbstractLanguageManager {

    public abstract void notifyLanguageSwitch();

    public abstract void initLanguage();

    public abstract void clearLanguage();
}
