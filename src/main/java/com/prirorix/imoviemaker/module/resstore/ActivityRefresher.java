/*
 * Wraps a call to the store activity's refresh so it can be posted or scheduled as a Runnable.
 */
package com.prirorix.imoviemaker.module.resstore;

class ActivityRefresher implements Runnable {
    final ResStoreActivity activity;

    ActivityRefresher(ResStoreActivity resStoreActivity) {
        this.activity = resStoreActivity;
    }

    @Override
    public void run() {
        this.activity.refresh();
    }
}
