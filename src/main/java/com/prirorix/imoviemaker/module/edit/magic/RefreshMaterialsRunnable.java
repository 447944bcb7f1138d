/*
 * Pushes the fragment's materials list into its adapter; setMaterials runs it when loading has
 * failed.
 */
package com.prirorix.imoviemaker.module.edit.magic;

class RefreshMaterialsRunnable implements Runnable {
    final NewMagicViewFragment fragment;

    RefreshMaterialsRunnable(NewMagicViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.adapter.setMagicBeans(fragment.materials);
    }
}
