/*
 * Runs on the main thread after a scan task completes: marks the manager as scanned, forwards the
 * list to the listener and records the time. Unlike ScanResultConsumer, it keeps the listener
 * registered.
 */
package com.prirorix.imoviemaker.module.edit.music.scan;

import com.prirorix.imoviemaker.tools.audio.AudioBean;

import io.reactivex.functions.Consumer;

import java.util.List;

class ScanFinishedConsumer implements Consumer<List<AudioBean>> {

    final MusicScanManager manager;

    ScanFinishedConsumer(MusicScanManager manager) {
        this.manager = manager;
    }

    @Override
    public void accept(List<AudioBean> p1) throws Exception {
        manager.scanned = true;
        if (manager.listener != null) {
            manager.listener.onScanned(p1);
        }
        if (p1 != null) {
            p1.size();
        }
        manager.lastScanTime = System.currentTimeMillis();
    }
}
