/*
 * Loads the music module list from a file on disk. It reads and parses the file on whatever thread
 * runs it, then reports through the listener on the main thread. A read or parse failure, a null
 * result and an empty contents list all end in onFailure, so the listener always gets exactly one
 * call.
 */
package com.prirorix.imoviemaker.module.edit.music;

import com.prirorix.imoviemaker.common.TaskRunner;
import com.prirorix.imoviemaker.net.ModuleLoader;
import com.prirorix.imoviemaker.net.bean.VideoHttpModuleModuleBean;
import com.prirorix.imoviemaker.net.bean.VideoHttpModuleResBean;
import com.prirorix.imoviemaker.net.bean.VideoHttpResourceBean;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads the cached music category list on a worker and hands it to the listener on the main
 * thread.
 */
class LocalMusicLoadRunnable implements Runnable {

    final MusicManager manager;
    final String filePath;
    final ModuleLoader.ModuleLoadListener<VideoHttpModuleResBean> listener;

    LocalMusicLoadRunnable(MusicManager manager, String filePath, ModuleLoader.ModuleLoadListener<VideoHttpModuleResBean> listener) {
        this.manager = manager;
        this.filePath = filePath;
        this.listener = listener;
    }

    @Override
    public void run() {
        VideoHttpModuleModuleBean moduleBean = null;
        try {
            // Reads the whole file as UTF-8; a missing or unreadable file throws and is caught
            // below, leaving moduleBean null.
            String json = new String(Files.readAllBytes(new File(filePath).toPath()), StandardCharsets.UTF_8);
            moduleBean = VideoHttpModuleModuleBean.parse(json, VideoHttpModuleResBean.class, VideoHttpResourceBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A final copy, because the lambda cannot capture moduleBean, which is reassigned.
        final VideoHttpModuleModuleBean result = moduleBean;
        TaskRunner.postToMain(() -> {
            if (result != null && result.getContents() != null && !result.getContents().isEmpty()) {
                // false marks the data as not from the network, so MusicCategoryLoadCallback does
                // not record an online update time for it.
                listener.onSuccess(false, result.getContents());
            } else {
                listener.onFailure();
            }
        });
    }
}
