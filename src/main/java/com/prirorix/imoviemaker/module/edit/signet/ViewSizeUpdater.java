/*
 * Runnable that SignetView posts to store the SignetView's own width and height in viewWidth and
 * viewHeight.
 */
package com.prirorix.imoviemaker.module.edit.signet;

class ViewSizeUpdater implements Runnable {
    final SignetView owner;

    ViewSizeUpdater(SignetView signetView) {
        owner = signetView;
    }

    public void run() {
        owner.viewWidth = owner.getWidth();
        owner.viewHeight = owner.getHeight();
    }
}
