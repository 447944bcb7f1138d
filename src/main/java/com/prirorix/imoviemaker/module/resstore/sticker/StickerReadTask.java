/*
 * Worker job that reads the cached sticker list file, joins its lines and parses them into sticker
 * beans. It stores them on the repository and passes them to the callback with false, as they are
 * not fresh from the network. A reflection error in parsing reports failure, and an I/O error
 * falls back to fetchRemoteStickers with the same callback. The reader is closed whenever it was
 * opened.
 */
package com.prirorix.imoviemaker.module.resstore.sticker;

import com.prirorix.imoviemaker.module.resstore.model.bean.StickerMaterialBean;
import com.prirorix.imoviemaker.net.ModuleLoader;
import com.prirorix.imoviemaker.net.bean.VideoHttpModuleModuleBean;
import com.prirorix.imoviemaker.net.bean.VideoHttpResourceBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

class StickerReadTask implements Runnable {

    final StickerRepository manager;
    final File file;
    final ModuleLoader.ModuleLoadListener callback;

    StickerReadTask(StickerRepository repository, File file, ModuleLoader.ModuleLoadListener listener) {
        this.manager = repository;
        this.file = file;
        this.callback = listener;
    }

    @Override
    public void run() {
        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(new FileInputStream(this.file)));
            while (true) {
                String line = br.readLine();
                if (line == null) {
                    break;
                }
                sb.append(line);
            }
            try {
                VideoHttpModuleModuleBean bean = VideoHttpModuleModuleBean.parse(sb.toString(), StickerMaterialBean.class, VideoHttpResourceBean.class);
                // Unlike the magic reader, an empty parsed list is stored and reported as success
                // instead of triggering a network load.
                this.manager.stickers = bean.getContents();
                if (this.callback != null) {
                    this.callback.onSuccess(false, this.manager.stickers);
                }
            } catch (InstantiationException e) {
                e.printStackTrace();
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
            // Reading errors retry from the network instead of reporting failure.
            e4.printStackTrace();
            this.manager.fetchRemoteStickers(this.callback);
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
