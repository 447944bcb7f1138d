/*
 * Runnable that SignetView posts to copy the logo icon's width and height into its logoWidth and
 * logoHeight fields.
 */
package com.prirorix.imoviemaker.module.edit.signet;

class LogoSizeUpdater implements Runnable {
    final SignetView owner;

    LogoSizeUpdater(SignetView signetView) {
        owner = signetView;
    }

    public void run() {
        owner.logoWidth = owner.logoView.getWidth();
        owner.logoHeight = owner.logoView.getHeight();
    }
}
