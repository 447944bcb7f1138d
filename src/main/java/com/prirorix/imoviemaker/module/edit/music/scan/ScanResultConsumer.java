/*
 * Delivers a final result to the manager's listener on the main thread, then unregisters it. With
 * no listener nothing happens, not even the time update.
 */
package com.prirorix.imoviemaker.module.edit.music.scan;

import com.prirorix.imoviemaker.tools.audio.AudioBean;

import io.reactivex.functions.Consumer;

import java.util.List;

class ScanResultConsumer implements Consumer<List<AudioBean>> {

    final MusicScanManager manager;

    ScanResultConsumer(MusicScanManager manager) {
        this.manager = manager;
    }

    @Override
    public void accept(List<AudioBean> p1) throws Exception {
        if (manager.listener != null) {
            // An empty or null list reaches the listener as null and leaves the stored audioList
            // unchanged.
            if (p1 != null && !p1.isEmpty()) {
                manager.listener.onFinished(p1);
                manager.audioList = p1;
            } else {
                manager.listener.onFinished(null);
            }
            if (p1 != null) {
                p1.size();
            }
            manager.lastScanTime = System.currentTimeMillis();
            synchronized (manager.lock) {
                manager.listener = null;
            }
        }
    }

}
