/*
 * Sets needSelect to true; onCreateView posts it when the argument was false.
 */
package com.prirorix.imoviemaker.module.edit.magic;

class MarkNeedSelectRunnable implements Runnable {
    final NewMagicViewFragment fragment;

    MarkNeedSelectRunnable(NewMagicViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.needSelect = true;
    }
}
