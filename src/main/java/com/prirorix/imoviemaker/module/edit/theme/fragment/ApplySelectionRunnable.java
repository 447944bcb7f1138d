/*
 * Runs on the main thread to load the fetched themes into the adapter and, when the new theme was
 * found, highlight it.
 */
package com.prirorix.imoviemaker.module.edit.theme.fragment;

class ApplySelectionRunnable implements Runnable {

    final ThemeLoadCallback outer;
    final int index;

    ApplySelectionRunnable(ThemeLoadCallback outer, int index) {
        this.outer = outer;
        this.index = index;
    }

    @Override
    public void run() {
        outer.fragment.adapter.setThemes(outer.fragment.themes);
        // -1 means no new theme id was given or it is not in the list.
        if (index != -1) {
            outer.fragment.adapter.setHighlight(index, outer.fragment.clickNewTheme);
        }
    }
}
