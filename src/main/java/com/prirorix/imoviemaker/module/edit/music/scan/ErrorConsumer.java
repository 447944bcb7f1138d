/*
 * Receives a scan error message on the main thread and passes it to the manager's current
 * listener, doing nothing when none is registered.
 */
package com.prirorix.imoviemaker.module.edit.music.scan;

import io.reactivex.functions.Consumer;

class ErrorConsumer implements Consumer<String> {

    final MusicScanManager manager;

    ErrorConsumer(MusicScanManager manager) {
        this.manager = manager;
    }

    @Override
    public void accept(String p1) throws Exception {
        if (manager.listener != null) {
            manager.listener.onError(p1);
        }
    }

}
