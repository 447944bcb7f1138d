/*
 * Forwards to AppHolder.getInstance, so it returns null until AppHolder.init has run.
 */
package com.prirorix.imoviemaker.application;

/**
 * Another name callers use for the app holder: it hands out the same AppHolder.
 */
public class LauncherModel {

    public static AppHolder getInstance() {
        return AppHolder.getInstance();
    }
}
