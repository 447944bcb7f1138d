/*
 * Handles the reply to the new-theme check. On status 200 with a body other than "{}", it stores
 * the request time in preferences, so checkThemeUpdate skips the server for the next 24 hours, and
 * parses the body through ThemeManager. A parsed theme goes to the listener and replaces the
 * stored row in newThemeDao. A failure is only printed: the listener gets no call and the stored
 * time stays unchanged.
 */
package com.prirorix.imoviemaker.module.edit.download;

import com.prirorix.imoviemaker.greendao.entity.NewThemeItemBean;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class ThemeUpdateCallback implements Callback {
    final ThemeDownloader manager;
    final long requestTime;
    final ThemeManager.OnNewThemeListener listener;

    ThemeUpdateCallback(ThemeDownloader manager, long requestTime, ThemeManager.OnNewThemeListener listener) {
        this.manager = manager;
        this.requestTime = requestTime;
        this.listener = listener;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        e.printStackTrace();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The time is stored before parsing, so a body that parses to null still suppresses
        // requests for 24 hours.
        String json = response.body().string();
        if (response.code() == 200 && !json.equals("{}")) {
            manager.preferences.putLong("last_update_new_theme_time", requestTime);
            NewThemeItemBean newTheme = ThemeManager.getInstance().parseNewTheme(json);
            if (newTheme != null && listener != null) {
                listener.onThemeLoaded(newTheme);
                //保存至数据库
                if (manager.newThemeDao.loadAll() != null && manager.newThemeDao.loadAll().size() > 0) {
                    manager.newThemeDao.deleteAll();
                }
                manager.newThemeDao.insert(newTheme);
            }
        }
    }
}
