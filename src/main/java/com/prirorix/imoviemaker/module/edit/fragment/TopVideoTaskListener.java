/*
 * Drives the fragment's segment loop. Error and completion both advance currentIndex and call
 * processNextSegment, so a failed segment does not stop the rest; progress is forwarded with no
 * extra data.
 */
package com.prirorix.imoviemaker.module.edit.fragment;

import com.prirorix.imoviemaker.tools.av.encode.VideoEncoder;

import java.io.File;

class TopVideoTaskListener implements VideoEncoder.EncodeListener {
    final VideoEditTopFragment fragment;

    TopVideoTaskListener(VideoEditTopFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError() {
        // On error the newest temp-file entry is removed before moving on.
        this.fragment.editState.getTempFiles().remove(this.fragment.editState.getTempFiles().size() - 1);
        ++this.fragment.currentIndex;
        this.fragment.processNextSegment();
    }

    @Override
    public void onComplete(File file) {
        ++this.fragment.currentIndex;
        this.fragment.processNextSegment();
    }

    @Override
    public void onProgress(float progress, long time) {
        this.fragment.updateExportProgress(progress, null);
    }
}
