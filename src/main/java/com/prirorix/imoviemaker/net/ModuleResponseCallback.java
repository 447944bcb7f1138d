/*
 * Handles the response to a module-list request: it reads the body as text, parses it with the
 * caller's bean and resource classes, and passes the contents to the listener. The raw JSON is
 * cached only after a parse that yields a non-empty list. Transport, body-read, status and
 * reflection failures all end in onFailure. Both listener methods run on OkHttp's callback thread.
 */
package com.prirorix.imoviemaker.net;

import android.text.TextUtils;

import com.prirorix.imoviemaker.net.bean.VideoHttpModuleModuleBean;
import com.prirorix.imoviemaker.utils.file.FileUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class ModuleResponseCallback implements Callback {
    final ModuleLoader loader;
    final ModuleLoader.ModuleLoadListener listener;
    final Class beanClass;
    final Class resourceClass;
    final String cacheFolder;
    final String cacheFileName;

    ModuleResponseCallback(ModuleLoader loader,
                           ModuleLoader.ModuleLoadListener listener,
                           Class beanClass,
                           Class resourceClass,
                           String cacheFolder,
                           String cacheFileName) {
        this.loader = loader;
        this.listener = listener;
        this.beanClass = beanClass;
        this.resourceClass = resourceClass;
        this.cacheFolder = cacheFolder;
        this.cacheFileName = cacheFileName;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        if (listener != null) {
            listener.onFailure();
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String json;
        try {
            // The body is read before the status check, so a read error goes through onFailure
            // even for an error status.
            json = response.body().string();
        } catch (IOException e) {
            onFailure(call, e);
            return;
        }
        if (response.isSuccessful()) {
            try {

                VideoHttpModuleModuleBean moduleBean = VideoHttpModuleModuleBean.parse(json, beanClass, resourceClass);
                // A null bean or an empty contents list counts as failure, so an empty list never
                // overwrites the cache file.
                if (moduleBean == null || moduleBean.getContents() == null || moduleBean.getContents().isEmpty()) {
                    if (listener != null) {
                        listener.onFailure();
                    }
                } else {
                    if (listener != null) {
                        listener.onSuccess(true, moduleBean.getContents());
                    }
                    // The cache is written only after the listener has been called, and only when
                    // both folder and file name are given.
                    if (!TextUtils.isEmpty(cacheFolder) && !TextUtils.isEmpty(cacheFileName)) {
                        FileUtils.writeTextToFile(cacheFolder, cacheFileName, json);
                    }
                }


            } catch (InstantiationException e) {
                if (listener != null) {
                    listener.onFailure();
                }
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                if (listener != null) {
                    listener.onFailure();
                }
                e.printStackTrace();
            }


        } else {
            if (listener != null) {
                listener.onFailure();
            }
        }
    }
}
