/*
 * Reads the cached theme list on a worker thread and hands it to the listener, or falls back to
 * the network. It sets the manager's localLoading flag first, so a later
 * ThemeListCallback.onFailure won't send the list back to the file again. A missing or unreadable
 * file, or a list with no contents, triggers the network load. A parse error reports failure
 * instead.
 */
package com.prirorix.imoviemaker.module.edit.autotheme.data;

import com.prirorix.imoviemaker.net.ModuleLoader;
import com.prirorix.imoviemaker.net.bean.VideoHttpModuleModuleBean;
import com.prirorix.imoviemaker.net.bean.VideoHttpModuleResBean;
import com.prirorix.imoviemaker.net.bean.VideoHttpResourceBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

class ThemeFileLoader implements Runnable {

    final AutoThemeDataManager manager;

    final File file;

    final ModuleLoader.ModuleLoadListener callback;

    ThemeFileLoader(AutoThemeDataManager manager, File file, ModuleLoader.ModuleLoadListener moduleLoadListener) {
        this.manager = manager;
        this.file = file;
        this.callback = moduleLoadListener;
    }

    @Override
    public void run() {
        // Set before reading, so that a failure from the network fallback below ends in
        // ThemeListLoadFailedEvent instead of another file load.
        this.manager.localLoading = true;
        BufferedReader bufferedReader = null;
        StringBuilder sb = new StringBuilder();
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(this.file)));
            // Lines are joined without separators, which fits a single-line JSON body.
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                sb.append(readLine);
            }
            try {
                VideoHttpModuleModuleBean parse = VideoHttpModuleModuleBean.parse(sb.toString(), VideoHttpModuleResBean.class, VideoHttpResourceBean.class);
                if (parse.getContents() == null || parse.getContents().isEmpty()) {
                    // Cached list is empty, fall back to the network
                    this.manager.loadThemeListFromNetwork(this.callback);
                } else {
                    if (this.callback != null) {
                        // The false first argument is passed through as is, and
                        // ThemeListCallback.onSuccess does not read it.
                        this.callback.onSuccess(false, parse.getContents());
                    }
                }
            } catch (InstantiationException e3) {
                e3.printStackTrace();
                if (this.callback != null) {
                    this.callback.onFailure();
                }
            } catch (IllegalAccessException e5) {
                e5.printStackTrace();
                if (this.callback != null) {
                    this.callback.onFailure();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            this.manager.loadThemeListFromNetwork(this.callback);
        } finally {
            // Closing in finally covers every path, including the network fallback above.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
