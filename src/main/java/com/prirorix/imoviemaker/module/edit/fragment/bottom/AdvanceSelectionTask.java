/*
 * Deferred step that scrolls the editor's clip strip to the position just after the current clip
 * index held by VideoEditDataManager.
 */
package com.prirorix.imoviemaker.module.edit.fragment.bottom;

import com.prirorix.imoviemaker.tools.av.edit.VideoEditDataManager;

class AdvanceSelectionTask implements Runnable {
    final EditorCallback editorCallback;

    AdvanceSelectionTask(EditorCallback editorCallback) {
        this.editorCallback = editorCallback;
    }

    @Override
    public void run() {
        editorCallback.fragment.scrollToClip(VideoEditDataManager.getInstance().getCurrentDegree() + 1);
    }
}
