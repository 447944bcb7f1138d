/*
 * Runnable that scrolls the editor's clip strip to the item after a position fixed when the task
 * is built.
 */
package com.prirorix.imoviemaker.module.edit.fragment.bottom;

class SelectNextItemTask implements Runnable {
    final VideoEditEditorFragment fragment;
    final int position;

    SelectNextItemTask(VideoEditEditorFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void run() {
        fragment.scrollToClip(position + 1);
    }
}
