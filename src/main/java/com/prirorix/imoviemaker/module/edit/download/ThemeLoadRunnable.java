/*
 * Reads the cached theme list from manager.listFile on whichever thread runs it. It stores the
 * list in manager.themeList and then passes that same list to the listener, if one was given.
 */
package com.prirorix.imoviemaker.module.edit.download;

class ThemeLoadRunnable implements Runnable {
    final ThemeManager manager;
    final ThemeManager.OnThemeListLoadListener listener;

    ThemeLoadRunnable(ThemeManager manager, ThemeManager.OnThemeListLoadListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void run() {
        manager.themeList = manager.readThemeList(manager.listFile);
        if (listener != null) {
            listener.onThemeListLoaded(manager.themeList);
        }
    }
}
