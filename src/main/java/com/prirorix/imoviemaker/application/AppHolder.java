/*
 * Keeps the single holder in a static field. Every lookup path (get, getInstance and
 * LauncherModel.getInstance) returns that same field. The initialized flag is a plain field that
 * VideoApplication sets only at the very end of its start-up, after the language has been loaded.
 */
package com.prirorix.imoviemaker.application;

import android.content.Context;

import com.prirorix.imoviemaker.common.language.LanguageManager;
import com.prirorix.imoviemaker.preference.PreferenceStore;

/**
 * Holds the app-wide services: the preference store and the language manager. Callers reach the
 * one store under several names (getPrefs, getPreferences, getSettings ...); all return it.
 * Made by init in VideoApplication.onCreate; null before.
 */
public class AppHolder {

    private static AppHolder instance;

    private final PreferenceStore preferenceStore;
    private final LanguageManager languageManager;
    /** Set once the application has finished its start-up (then AppReadyEvent is posted). */
    private boolean initialized;

    /**
     * Private, so init is the only way to build a holder; both services are built from the same
     * Context.
     */
    private AppHolder(Context context) {
        preferenceStore = new PreferenceStore(context);
        languageManager = new LanguageManager(context);
    }

    /**
     * Each call builds a new holder with a new PreferenceStore and LanguageManager, and that
     * holder replaces the previous one.
     */
    public static void init(Context context) {
        instance = new AppHolder(context);
    }

    public static AppHolder getInstance() {
        return instance;
    }

    public static AppHolder get() {
        return getInstance();
    }

    public PreferenceStore getPreferenceStore() {
        return preferenceStore;
    }

    public PreferenceStore getPreferences() {
        return preferenceStore;
    }

    public PreferenceStore getPrefs() {
        return preferenceStore;
    }

    public PreferenceStore getSettings() {
        return preferenceStore;
    }

    public PreferenceStore getConfig() {
        return preferenceStore;
    }

    public PreferenceStore getStore() {
        return preferenceStore;
    }

    public PreferenceStore getSpUtils() {
        return preferenceStore;
    }

    public PreferenceStore getUserManager() {
        return preferenceStore;
    }

    public LanguageManager getLanguageManager() {
        return languageManager;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * VideoApplication sets this to true just before posting AppReadyEvent, so a component created
     * later can check it instead of waiting for the event.
     */
    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }
}
