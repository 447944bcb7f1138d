/*
 * Worker job that reads the cached magic list file line by line, joins the lines without
 * separators and parses them into magic beans. A non-empty result is stored on the manager and
 * passed to the callback with false, since it did not come from the network. An empty list or an
 * I/O error falls back to a network request with the same callback. A reflection error during
 * parsing reports failure. The reader is closed whenever it was opened.
 */
package com.prirorix.imoviemaker.module.resstore.sticker;

import com.prirorix.imoviemaker.module.resstore.model.bean.MagicMaterialBean;
import com.prirorix.imoviemaker.net.ModuleLoader;
import com.prirorix.imoviemaker.net.bean.VideoHttpModuleModuleBean;
import com.prirorix.imoviemaker.net.bean.VideoHttpResourceBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

class MagicReadTask implements Runnable {

    final MagicMaterialManager manager;
    final File file;
    final ModuleLoader.ModuleLoadListener callback;

    MagicReadTask(MagicMaterialManager mmm, File file, ModuleLoader.ModuleLoadListener listener) {
        this.manager = mmm;
        this.file = file;
        this.callback = listener;
    }

    @Override
    public void run() {
        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;
        try {
            // Decodes the file with the platform default charset.
            br = new BufferedReader(new InputStreamReader(new FileInputStream(this.file)));
            while (true) {
                String line = br.readLine();
                if (line == null) {
                    break;
                }
                sb.append(line);
            }
            try {
                VideoHttpModuleModuleBean bean =
                        VideoHttpModuleModuleBean.parse(sb.toString(),
                                MagicMaterialBean.class, VideoHttpResourceBean.class);
                // an empty cached list is reloaded from the network
                if (bean.getContents() == null || bean.getContents().isEmpty()) {
                    this.manager.requestMaterialsFromNet(this.callback);
                } else {
                    // Writes magicList directly instead of through setMagicList. MagicListCallback
                    // stores it again on success.
                    this.manager.magicList = bean.getContents();
                    // With a null callback the list is still stored, but nothing is notified.
                    if (this.callback != null) {
                        this.callback.onSuccess(false, this.manager.magicList);
                    }
                }
            } catch (InstantiationException e2) {
                e2.printStackTrace();
                if (this.callback != null) {
                    this.callback.onFailure();
                }
            } catch (IllegalAccessException e3) {
                e3.printStackTrace();
                if (this.callback != null) {
                    this.callback.onFailure();
                }
            }
        } catch (IOException e4) {
            e4.printStackTrace();
            this.manager.requestMaterialsFromNet(this.callback);
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e5) {
                    e5.printStackTrace();
                }
            }
        }
    }
}
