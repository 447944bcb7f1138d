/*
 * Receives a scan progress percentage on the main thread and forwards it to the manager's current
 * listener, if one is registered.
 */
package com.prirorix.imoviemaker.module.edit.music.scan;

import io.reactivex.functions.Consumer;

class ProgressConsumer implements Consumer<Integer> {

    final MusicScanManager manager;

    ProgressConsumer(MusicScanManager manager) {
        this.manager = manager;
    }

    @Override
    public void accept(Integer p1) throws Exception {
        if (manager.listener != null) {
            manager.listener.onProgress(p1);
        }
    }

}
