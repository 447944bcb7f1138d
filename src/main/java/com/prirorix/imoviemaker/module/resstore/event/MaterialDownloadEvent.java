/*
 * Message carrying one material's id, its download state and a progress fraction. The download
 * listeners post it on the event bus.
 */
package com.prirorix.imoviemaker.module.resstore.event;

import com.prirorix.imoviemaker.net.MaterialDownloadState;

public class MaterialDownloadEvent {

    private long id;
    private MaterialDownloadState state;
    /**
     * Fraction of the download done. The listeners send 1.0 on finish and 0.0 on failure.
     */
    private float progress;

    public MaterialDownloadEvent(long id, MaterialDownloadState state, float progress) {
        this.id = id;
        this.state = state;
        this.progress = progress;
    }

    public MaterialDownloadState getState() {
        return this.state;
    }

    public long getId() {
        return this.id;
    }

    public float getProgress() {
        return this.progress;
    }
}
