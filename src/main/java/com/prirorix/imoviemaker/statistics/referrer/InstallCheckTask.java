/*
 * Delayed Runnable that has its GaInstallTracker set the install-tracked flag if it is still
 * unset.
 */
package com.prirorix.imoviemaker.statistics.referrer;

class InstallCheckTask implements Runnable {
    final GaInstallTracker owner;

    InstallCheckTask(GaInstallTracker owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.trackInstallIfNotDone();
    }
}
