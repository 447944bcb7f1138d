/*
 * Turns the theme list reply into a list for the listener. It falls back to
 * VideoThemeItemBean.createDefaultList() on network failure, an unreadable body or a non-200
 * status, and passes the raw body to ThemeManager.saveThemeList. It runs on OkHttp's callback
 * thread, and the listener is called on that thread too.
 */
package com.prirorix.imoviemaker.module.edit.download;

import com.prirorix.imoviemaker.module.edit.theme.bean.VideoThemeItemBean;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class ThemeListCallback implements Callback {
    final ThemeDownloader manager;
    final ThemeManager.OnThemeListLoadListener listener;

    ThemeListCallback(ThemeDownloader manager, ThemeManager.OnThemeListLoadListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        e.printStackTrace();
        if (listener != null) {
            listener.onThemeListLoaded(VideoThemeItemBean.createDefaultList());
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String json;
        try {
            json = response.body().string();
        } catch (IOException e) {
            onFailure(call, e);
            return;
        }
        if (response.code() == HttpURLConnection.HTTP_OK) {
            List<VideoThemeItemBean> themeList = ThemeManager.getInstance().parseThemeList(json);
            if (listener != null) {
                listener.onThemeListLoaded(themeList);
            }
        } else {
            if (listener != null) {
                listener.onThemeListLoaded(VideoThemeItemBean.createDefaultList());
            }
        }

        // The raw body is saved whatever the status code was. Saving is skipped only while
        // ThemeManager reports a download in progress.
        if (!ThemeManager.getInstance().isDownloading()) {
            ThemeManager.getInstance().saveThemeList(json);
        }
    }
}
