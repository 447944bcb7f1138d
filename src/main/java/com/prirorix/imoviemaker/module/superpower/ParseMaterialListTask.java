/*
 * Joins the file's lines, without separators, into one JSON string, parses it as a module bean of
 * SuperPowerBean, and hands the contents to the callback as not from the network. A read failure
 * or an empty contents list goes to the manager's requestMaterialList with the same callback; a
 * parse failure goes straight to onFailure.
 */
package com.prirorix.imoviemaker.module.superpower;

import com.prirorix.imoviemaker.module.superpower.bean.SuperPowerBean;
import com.prirorix.imoviemaker.net.ModuleLoader;
import com.prirorix.imoviemaker.net.bean.VideoHttpModuleModuleBean;
import com.prirorix.imoviemaker.net.bean.VideoHttpResourceBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Reads the cached super power list file on a worker thread; an empty or unreadable file falls
 * back to the server.
 */
class ParseMaterialListTask implements Runnable {
    final SuperPowerManager manager;
    final File file;
    final ModuleLoader.ModuleLoadListener<SuperPowerBean> callback;

    ParseMaterialListTask(SuperPowerManager manager, File file, ModuleLoader.ModuleLoadListener<SuperPowerBean> listener) {
        this.manager = manager;
        this.file = file;
        this.callback = listener;
    }

    @Override
    public void run() {
        StringBuilder sb = new StringBuilder();
        // try-with-resources closes the reader on both the normal and the failing path.
        try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(this.file)))) {
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Returning here keeps the partly read builder from being parsed.
            this.manager.requestMaterialList(this.callback);
            return;
        }
        try {
            VideoHttpModuleModuleBean<SuperPowerBean> bean = VideoHttpModuleModuleBean.parse(sb.toString(), SuperPowerBean.class, VideoHttpResourceBean.class);
            if (bean.getContents() == null || bean.getContents().isEmpty()) {
                this.manager.requestMaterialList(this.callback);
            } else if (this.callback != null) {
                // false tells the callback the list came from disk, so MaterialListLoadListener
                // does not renew the update time.
                this.callback.onSuccess(false, bean.getContents());
            }
        } catch (InstantiationException | IllegalAccessException e) {
            e.printStackTrace();
            // With a null callback, a parse failure reaches no one.
            if (this.callback != null) {
                this.callback.onFailure();
            }
        }
    }
}
