/*
 * Calls the fragment's onShowPanel; onViewCreated posts it so that it runs after view creation.
 */
package com.prirorix.imoviemaker.module.edit.magic;

class ShowPanelRunnable implements Runnable {
    final NewMagicViewFragment fragment;

    ShowPanelRunnable(NewMagicViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.onShowPanel();
    }
}
