/*
 * UI-thread task that ends the export on the fragment once the gallery save has reported its path.
 */
package com.prirorix.imoviemaker.module.edit.fragment;

class TopRefreshRunnable implements Runnable {
    final TopUriResultListener owner;

    TopRefreshRunnable(TopUriResultListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.fragment.finishExport();
    }
}
