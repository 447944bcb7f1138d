/*
 * refreshScale posts this to the UI thread so that updateLayoutRatio re-fits the surface there.
 */
package com.prirorix.imoviemaker.module.edit.fragment.center;

class LayoutUpdateTask implements Runnable {
    final PreviewScaleController controller;

    LayoutUpdateTask(PreviewScaleController c) {
        this.controller = c;
    }

    @Override
    public void run() {
        controller.updateLayoutRatio();
    }
}
