/*
 * Runnable that SignetView posts to copy the close icon's width and height into its closeWidth and
 * closeHeight fields.
 */
package com.prirorix.imoviemaker.module.edit.signet;

class CloseSizeUpdater implements Runnable {
    final SignetView owner;

    CloseSizeUpdater(SignetView signetView) {
        owner = signetView;
    }

    public void run() {
        owner.closeWidth = owner.closeView.getWidth();
        owner.closeHeight = owner.closeView.getHeight();
    }
}
