/*
 * Runnable that hands the fragment's current materials list to its adapter; setMaterials runs it
 * on the UI thread.
 */
package com.prirorix.imoviemaker.module.edit.magic;

class ApplyMaterialsRunnable implements Runnable {
    final NewMagicViewFragment fragment;

    ApplyMaterialsRunnable(NewMagicViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.adapter.setMagicBeans(fragment.materials);
    }
}
